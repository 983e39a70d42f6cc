/*
 * Reads and writes strings, booleans and longs in one private preferences file named "config",
 * using the application's static instance. Writes use commit(), so they are saved to disk before
 * the method returns.
 */
package app.util4;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvavan.tec.app.MyApp;

public final class SharedPrefs {

    private static final String CONFIG_NAME = "config";

    public static String getString(String name, String defaultVal) {

        // This is the only method that guards a null app instance. In that case it returns ""
        // rather than defaultVal; the other methods fail when the instance is null.
        if (MyApp.instance != null) {
            SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
            return preferences.getString(name, defaultVal);
        }

        return "";
    }

    public static void putString(String name, String value) {
        SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(name, value).commit();
    }

    public static boolean getBoolean(String name) {
        SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // Missing keys read as false here and as 0 in getLong, which is the default that
        // `PermissionUtils.isActivatedUser` tests against.
        return preferences.getBoolean(name, false);
    }

    public static void putBoolean(String name, boolean value) {
        SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(name, value).commit();
    }

    public static long getLong(String name) {
        SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(name, 0L);
    }

    public static void putLong(String name, long value) {
        SharedPreferences preferences = MyApp.instance.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        preferences.edit().putLong(name, value).commit();
    }


}
