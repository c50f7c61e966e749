// Stand-in for the Adobe AIR runtime's extension API, which no registry serves: only what this project calls.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private volatile Activity activity;
    private final List<String[]> statusEvents = new ArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Queues a status event for ActionScript; safe from any thread. */
    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            // Only records the event for getStatusEvents; unlike the AIR runtime, nothing reaches
            // an ActionScript listener.
            statusEvents.add(new String[] {code, level});
        }
    }

    /** Host side: the runtime hands the context its activity. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Host side: the status events dispatched so far, each {code, level}, in order. */
    public List<String[]> getStatusEvents() {
        synchronized (statusEvents) {
            return new ArrayList<String[]>(statusEvents);
        }
    }
}
