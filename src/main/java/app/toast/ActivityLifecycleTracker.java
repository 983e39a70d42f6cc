/*
 * Every callback is empty, so registering this object with an Application changes no behaviour
 * beyond the registration itself. getInstance always returns the same object, which lets a caller
 * unregister exactly what it registered; the implicit constructor is still public, so other
 * instances can be made.
 */
package app.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by MyApp for the toast helper.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleTracker INSTANCE = new ActivityLifecycleTracker();

    public static ActivityLifecycleTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
}
