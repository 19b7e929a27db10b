// Stand-in for Google Analytics' Tracker (play-services-analytics, which no registry serves):
// takes hits and drops them; nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
    }
}
