/*
 * Logs at debug level under one fixed tag; log(3, "x") writes "3: x".
 */
package app.util4;

import android.util.Log;

/**
 * Debug log: the number tells the call site apart.
 */
public final class DebugLog {

    public static void log(int id, String message) {
        Log.d("SolverVariable", id + ": " + message);
    }
}
