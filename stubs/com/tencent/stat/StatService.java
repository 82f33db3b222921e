/*
 * Stand-in for the Tencent statistics service (not available here): registers lifecycle callbacks
 * that log each activity's resume and pause under the "StatService" tag.
 */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class StatService {
    static final String TAG = "StatService";

    public static void registerActivityLifecycleCallbacks(Application application) {
        // This stub only logs each activity's resume and pause under its tag, whereas Tencent's
        // real service records page visits for its statistics; the other callbacks are empty here.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "page start " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(TAG, "page end " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
