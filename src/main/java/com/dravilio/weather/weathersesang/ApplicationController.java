/*
 * Lazily builds one Google Analytics Tracker per TrackerType and caches it in the map, so repeated
 * getTracker calls for the same type return the same instance.
 */
package com.dravilio.weather.weathersesang;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ApplicationController extends Application {

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }

    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Synchronized so two threads asking for the same missing type cannot both miss the cache and
     * create two trackers. APP_TRACKER is built from an id string; the other two types are built
     * from XML resources.
     */
    synchronized public Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {

            Tracker t;
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if(trackerType == TrackerType.APP_TRACKER){
                // 일반 트래커.
                t = analytics.newTracker( "UA-XXXXXXXX-X");
            } else if(trackerType == TrackerType.GLOBAL_TRACKER){
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            trackers.put(trackerType, t);

        }
        return trackers.get(trackerType);
    }
}
