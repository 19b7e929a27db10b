// Stand-in for Google Mobile Ads' AdRequest (play-services-ads, which no registry serves): an empty
// request for AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
