/*
 * Runs one of several deferred jobs chosen by type: detaching a view from a map, one-time SDK
 * startup, removing an overlay item from a native map under a read lock, or passing a stored
 * preference string to Reporter.load. For startup, it first initializes CommonUtils once per
 * process. It then takes an access/secret pair from AuthConfig or preferences and, if none is
 * found, asks authorize to fetch one from the server. Only with a two-part pair does it register a
 * receiver, configure SdkManager, schedule work and merge the caller's parameters into
 * SettingsCache.cache. Most failures are caught and dropped, so later steps still run.
 */
package app.map.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mshield.rp.Receiver;
import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.json.JSONObject;

import app.device.AuthConfig;
import app.device.DeviceIds;
import app.device.DeviceUtil;
import app.device.SessionManager;
import app.cache.SettingsCache;
import app.deviceinfo.AppIdentity;
import app.util.AppUtils;
import app.util.constants.Constants;
import app.util3.CommonUtils;
import helper.TimeUtils;
import task.TaskScheduler;
import report.Bootstrap;
import report.Reporter;
import permission.SecurityUtils;
import sdk.core.SdkManager;
import store.PrefsStore;

/**
 * The fields are final and set once by a constructor; run casts target and argument to the types
 * its branch expects, so a mismatched pair raises ClassCastException.
 */
public final class StartupTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * The first argument becomes target and the second becomes argument; type picks the branch in
     * run.
     */
    public StartupTask(Object target, Object argument, int type) {

        this.type = type;

        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {

        // Types 0, 1 and 3 have their own branches; any other value, such as the 4 set by the
        // preferences constructor, falls to default.
        switch (type) {
            // Type 0 detaches the argument view from the target map view.
            case 0:
                ((TextureMapView) target).removeView((View) argument);
                return;
            case 1: {
                int i2 = Constants.logLevel;
                String id = AppIdentity.getInstance((Context) argument).getId();
                TextUtils.isEmpty(id);
                Context applicationContext = ((Context) argument);
                // Replaced on every run, unlike the one-time setup guarded by
                // CommonUtils.initialized below.
                CommonUtils.configHolder = new AppUtils(this);
                boolean initialized = CommonUtils.initialized;
                // Setup runs at most once per process because the static flag stays true
                // afterwards; a throw inside it is swallowed, and initialized stays set if that
                // line was reached.
                if (!initialized) {
                    try {
                        CommonUtils.enabled = false;
                        if (!initialized) {
                            CommonUtils.initialized = true;
                            // The application context is stored rather than the caller's, so the
                            // static field does not hold on to a short-lived component.
                            Context context = applicationContext.getApplicationContext();
                            Object obj = null;
                            CommonUtils.appContext = context;
                            CommonUtils.sessionHolder = obj;
                            CommonUtils.enabled = false;
                            Bootstrap.start();
                            Reporter.init();
                        }
                    } catch (Throwable th) {
                    }
                }
                TimeUtils.appKey = "YOUR_APP_ID";
                // Use the cached key pair, or the one stored as "ak-sk" in the preferences
                Context context1 = (Context) argument;
                String[] credentials;
                if (!TextUtils.isEmpty(AuthConfig.apiKey) && !TextUtils.isEmpty(AuthConfig.secretKey)) {
                    credentials = new String[]{AuthConfig.apiKey, AuthConfig.secretKey};
                } else {
                    String stored = PrefsStore.getInstance(context1).preferences.getString("svi_n_wm", "");
                    if (!TextUtils.isEmpty(stored)) {
                        // Example: a stored "abc-xyz" splits into two parts and fills AuthConfig;
                        // "a-b-c" yields three parts, is replaced by an array of two nulls and so
                        // counts as missing; an empty value gives a zero-length array.
                        credentials = stored.split("-");
                        if (credentials != null && credentials.length == 2) {
                            AuthConfig.apiKey = credentials[0];
                            AuthConfig.secretKey = credentials[1];
                        } else {
                            credentials = new String[2];
                        }
                    } else {
                        credentials = new String[0];
                    }
                }
                // i3 is 0 only for a complete pair; the next branch inverts it, so i3 ends as 1
                // when a pair exists or authorize succeeded and as 0 otherwise, in which case the
                // rest of setup is skipped.
                int i3 = credentials.length == 2 && !TextUtils.isEmpty(credentials[0])
                        && !TextUtils.isEmpty(credentials[1]) ? 0 : 1;
                if (i3 != 0) {
                    i3 = authorize(context1) ? 1 : 0;
                } else {
                    i3 = 1;
                }
                if (i3 != 0) {
                    SessionManager.getInstance((Context) argument).init();
                    // Credentials are read again after session init, and the remaining setup runs
                    // only when exactly two parts come back.
                    credentials = AuthConfig.getCredentials((Context) argument);
                    if (credentials.length == 2) {
                        Context context2 = (Context) argument;
                        // A failed receiver registration is swallowed so the SDK setup below still
                        // runs.
                        try {
                            SecurityUtils.receiver = new Receiver();
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("com.b.r.p");
                            context2.registerReceiver(SecurityUtils.receiver, intentFilter);
                        } catch (Throwable unused2) {
                            int i4 = Constants.logLevel;
                        }
                        TimeUtils.appKey = credentials[0];
                        String str = credentials[1];
                        Context context3 = (Context) argument;
                        String str2 = credentials[0];
                        String str3 = credentials[1];
                        HashMap<String, String> params = (HashMap) target;
                        HashMap<String, String> hashMap = SettingsCache.cache;
                        try {
                            SettingsCache.getToken(context3);
                            DeviceIds.getDeviceId(context3);
                            SdkManager.getInstance(context3).configure(str2, str3, params);
                            // The scheduler is looked up with the context that SdkManager holds
                            // after configure.
                            TaskScheduler scheduler = TaskScheduler.getInstance(SdkManager.getInstance(context3).appContext);
                            scheduler.submit(null, false);
                            try {
                                SettingsCache.isWithinLimit(context3);
                                int i5 = Constants.logLevel;
                                // The countdown starts only when isWithinLimit reports true;
                                // errors here are caught separately, so the parameter merge below
                                // still happens.
                                if (SettingsCache.isWithinLimit(context3)) {
                                    SettingsCache.startCountdown(context3);
                                }
                            } catch (Throwable th2) {
                                int i6 = Constants.logLevel;
                            }
                            // A null target means no extra parameters; otherwise they are copied
                            // while holding the map's monitor, so other code synchronizing on the
                            // same map sees the whole merge at once.
                            if (params != null) {
                                HashMap<String, String> cacheMap = SettingsCache.cache;
                                synchronized (cacheMap) {
                                    cacheMap.putAll(params);
                                }
                            }
                        } catch (Throwable unused) {
                            int i7 = Constants.logLevel;
                        }
                    }

                }
                return;
            }
            case 3:
                // The overlay item is removed only when j() returns true and the read lock on d is
                // acquired within 2000 ms; on timeout or an exception the removal is skipped
                // silently.
                if (((NABaseMap) target).j()) {
                    boolean lockLocked = false;
                    try {
                        if (lockLocked = ((ReadWriteLock) ((NABaseMap) target).d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS)) {
                            ((NABaseMap) target).nativeRemoveOneOverlayItem(((NABaseMap) target).c, (Bundle) argument);
                        }
                    } catch (Exception unused) {
                    } finally {
                        // Unlocks only when tryLock succeeded, since releasing a read lock that is
                        // not held throws.
                        if (lockLocked) {
                            ((ReadWriteLock) ((NABaseMap) target).d).readLock().unlock();
                        }
                    }
                }
                return;
            default:
                // A missing key gives an empty string, which is still passed to Reporter.load.
                String string = ((SharedPreferences) argument).getString((String) target, "");
                Reporter.load(string);
                return;
        }
    }

    /**
     * Builds the startup job: context becomes argument, and the parameter map becomes target; the
     * map may be null.
     */
    public StartupTask(Context context, HashMap map) {
        type = 1;
        argument = context;
        target = map;
    }

    /**
     * Builds the default-branch job, which reads key from preferences and hands the value to
     * Reporter.load.
     */
    public StartupTask(SharedPreferences preferences, String key) {
        type = 4;
        argument = preferences;
        target = key;
    }

    // Requests the access and secret key pair from the server and stores it
    private static boolean authorize(Object obj) {
        // Returns true only when the server answers with code 200 and non-empty ak and sk; any
        // exception, including a null or non-JSON response, yields false.
        try {
            JSONObject jSONObject = new JSONObject();
            String packageName = ((Context) obj).getPackageName();
            jSONObject.put("pkg", packageName);
            PackageInfo packageInfo;
            try {
                // Flag 64 asks for the signing certificates, which the fallback below reads when
                // no key comes from the APK file.
                packageInfo = ((Context) obj).getPackageManager().getPackageInfo(packageName, 64);
            } catch (Throwable th) {
                int i = Constants.logLevel;
                packageInfo = null;
            }
            // Without package info the request still goes out, with empty sign and app fields.
            if (packageInfo == null) {
                jSONObject.put("sign", "");
                jSONObject.put("app", "");
            } else {
                String str = packageInfo.applicationInfo.sourceDir;
                Key publicKeyFromJar = AppUtils.getPublicKeyFromJar(str);
                if (publicKeyFromJar == null) {
                    // Fall back to the public key of the signing certificate
                    Signature[] signatureArr = packageInfo.signatures;
                    if (signatureArr != null && signatureArr.length > 0 && signatureArr[0] != null) {
                        ByteArrayInputStream byteArrayInputStream = null;
                        try {
                            Signature signature = signatureArr[0];
                            // Only the first certificate is used; its public key takes the place
                            // of the missing APK key.
                            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                            byte[] byteArray = signature.toByteArray();
                            byteArrayInputStream = new ByteArrayInputStream(byteArray);
                            publicKeyFromJar = certificateFactory.generateCertificate(byteArrayInputStream).getPublicKey();
                        } catch (Throwable th2) {
                            int i2 = Constants.logLevel;
                        } finally {
                            if (byteArrayInputStream != null) {
                                try {
                                    byteArrayInputStream.close();
                                } catch (IOException unused) {
                                }
                            }
                        }
                    }
                }
                if (publicKeyFromJar != null) {
                    byte[] encoded = publicKeyFromJar.getEncoded();
                    // If getEncoded returns null, no sign field is added, though app is still set.
                    if (encoded != null) {
                        AuthConfig.saveSignature((Context) obj, encoded);
                        // Flag 0 is Base64.DEFAULT, which wraps lines, so newlines and carriage
                        // returns are stripped before TimeUtils.encode.
                        String encodeToString = Base64.encodeToString(encoded, 0);
                        String replace = encodeToString.replace("\n", "");
                        String replace2 = replace.replace("\r", "");
                        String v = TimeUtils.encode(replace2);
                        jSONObject.put("sign", v);
                    }
                } else {
                    jSONObject.put("sign", "");
                }
                jSONObject.put("app", packageName);
            }
            String jSONObject2 = jSONObject.toString();
            StringBuilder sb = new StringBuilder();
            sb.append(AuthConfig.getBaseUrl());
            // The JSON body is posted to the base URL with this path appended.
            sb.append("p/1/auh");
            String response = DeviceUtil.post((Context) obj, sb.toString(), jSONObject2, true, false);
            int i3 = Constants.logLevel;
            JSONObject jSONObject3 = new JSONObject(response);
            if (jSONObject3.length() > 0 && jSONObject3.optInt("code") == 200) {
                String optString = jSONObject3.optString("ak");
                String optString2 = jSONObject3.optString("sk");
                if (!TextUtils.isEmpty(optString) && !TextUtils.isEmpty(optString2)) {
                    AuthConfig.apiKey = optString;
                    AuthConfig.secretKey = optString2;
                    PrefsStore store = PrefsStore.getInstance((Context) obj);
                    SharedPreferences.Editor editor = store.editor;
                    // The pair is stored joined by a hyphen, the form that run later splits apart;
                    // commit writes synchronously before the method returns true.
                    editor.putString("svi_n_wm", optString + "-" + optString2);
                    store.editor.commit();
                    return true;
                }
            }
            return false;
        } catch (Throwable th3) {
            int i4 = Constants.logLevel;
            return false;
        }
    }
}
