/*
 * Keeps one process-wide stack of activities, reached through the nested holder's single static
 * instance.
 */
package app.util4;

import android.app.Activity;

import java.util.Stack;

public final class ActivityStack {

    public Stack<Activity> activities;

    public static final class InstanceHolder {
        public static final ActivityStack instance = new ActivityStack();
    }

    public ActivityStack() {
        activities = new Stack<>();
    }

}
