/*
 * Plain mutable holder; application stays null until some caller assigns it.
 */
package app.toast;

import android.app.Application;

/**
 * Holds the application that toasts are shown for.
 */
public final class AppHolder {
    public Application application;
}
