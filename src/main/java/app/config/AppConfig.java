/*
 * Plain public static fields, none final: any code can change a setting at run time, and every
 * later reader sees the new value.
 */
package app.config;

/**
 * Build settings of this app: appId picks the H5 home page (4 is this app's, index_nswz), appType the
 * rows and texts of the settings, report and browser screens, webTestMode the debug tag MyApp stores.
 */
public final class AppConfig {
    public static int appId = 4;
    public static Integer appType = 4;
    public static int webTestMode = 0;
}
