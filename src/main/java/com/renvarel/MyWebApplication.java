/*
 * Puts the running Application into a static field during onCreate, so code without a Context can
 * still reach one.
 */
package com.renvarel;

import android.app.Application;

/** The app's Application, kept for code that has no Context of its own. */
public class MyWebApplication extends Application {
    private static MyWebApplication sInstance;

    public static MyWebApplication getInstance() {
        // Null until onCreate has run.
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
