/*
 * Keeps one process-wide instance and one lazily built Volley queue, so every request passed to
 * addToRequestQueue goes through the same queue. Android creates the Application and runs its
 * onCreate before any activity, so getInstance is set by the time a screen calls it.
 */
package com.cyverix.rkdecorinventory;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that every screen sends its requests through.
 */
public class ApplicationController extends Application {

    private static ApplicationController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishing the instance here is what makes getInstance non-null; before this line it
        // returns null.
        mInstance = this;
    }

    public static synchronized ApplicationController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the application context rather than an activity, so the long-lived queue
            // never keeps a finished screen in memory.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets the request be found later by that name, for example with
        // RequestQueue.cancelAll(tag).
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
