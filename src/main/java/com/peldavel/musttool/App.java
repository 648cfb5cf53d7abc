/*
 * Creates analytics trackers lazily and keeps one per TrackerName for the life of the process.
 * Each screen fetches APP_TRACKER through getTracker when it resumes and sends its screen view on
 * it.
 */
package com.peldavel.musttool;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the analytics trackers that every screen reports its screen views to.
 */
public class App extends Application {
    /**
     * The Google Analytics tracking id. This is a placeholder: set the property's own id here.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Makes the tracker of the given name on the first call and hands the same one back after.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // The check and the put sit in one synchronized call, so two screens asking at once still
        // get a single tracker for a name.
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
