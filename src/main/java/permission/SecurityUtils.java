package permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import app.device.AuthConfig;
import app.device.RemoteConfigLoader;
import sdk.core.SdkManager;

import b8.c0_2;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comjni.tools.JNITools;
import com.baidu.mshield.rp.Receiver;


import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.constants.ErrorLog;
import app.map.ui.StartupTask;
import app.cache.SettingsCache;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.internal.DispatchedContinuationKt;
import kotlinx.coroutines.internal.Symbol;

public class SecurityUtils {
    public static final Symbol undefinedMarker;
    public static final Symbol reusableClaimedMarker;
    public static boolean initialized;
    public static Receiver receiver;

    static {
        undefinedMarker = new Symbol("UNDEFINED");
        reusableClaimedMarker = new Symbol("REUSABLE_CLAIMED");
    }

    public static byte[] encryptSafe(byte[] data, byte[] key) {
        byte[] result = null;
        try {
            if (key != null && key.length > 0 && data != null && data.length > 0
                    && (result = encryptAes(key, data)) != null && result.length > 0) {
                return result;
            }
        } catch (Throwable e) {
            int level = ErrorLog.level;
        }
        return result;
    }

    public static byte[] decryptSafe(byte[] data, byte[] key) {
        byte[] result = null;
        try {
            if (key != null && key.length > 0 && data != null && data.length > 0
                    && (result = decryptAes(key, data)) != null && result.length > 0) {
                return result;
            }
        } catch (Throwable e) {
            int level = ErrorLog.level;
        }
        return result;
    }

    public static LatLng baiduToGcj(LatLng point) {
        if (point == null) {
            return null;
        }
        double[] gcj = JNITools.baiduToGcj(point.latitude, point.longitude);
        if (gcj == null) {
            return null;
        }
        return new LatLng(gcj[0], gcj[1]);
    }

    // Output is the ciphertext followed by the MD5 digest of the plaintext.
    public static byte[] encryptAes(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] zeroIv = new byte[16];
            for (int i = 0; i < 16; i++) {
                zeroIv[i] = 0;
            }
            IvParameterSpec iv = new IvParameterSpec(zeroIv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encrypted = cipher.doFinal(data);
            byte[] md5Hash = null;
            if (data != null && data.length > 0) {
                try {
                    md5Hash = MessageDigest.getInstance("MD5").digest(data);
                } catch (Throwable e) {
                    int level = ErrorLog.level;
                }
            }
            byte[] result = new byte[encrypted.length + md5Hash.length];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(md5Hash, 0, result, encrypted.length, md5Hash.length);
            return result;
        } catch (Throwable e) {
            int level = ErrorLog.level;
            return null;
        }
    }

    public static byte[] decryptNative(byte[] data, byte[] key) {
        byte[] result = null;
        try {
            if (key != null && key.length > 0 && data != null && data.length > 0) {
                result = c0_2.C(data, key);
                if (result.length > 0) {
                    return result;
                }
            }
        } catch (Throwable e) {
            int level = ErrorLog.level;
        }
        return result;
    }

    // Drops the trailing 16-byte digest before decrypting.
    public static byte[] decryptAes(byte[] key, byte[] data) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] zeroIv = new byte[16];
            for (int i = 0; i < 16; i++) {
                zeroIv[i] = 0;
            }
            IvParameterSpec iv = new IvParameterSpec(zeroIv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] encryptedData = new byte[data.length - 16];
            System.arraycopy(data, 0, encryptedData, 0, data.length - 16);
            return cipher.doFinal(encryptedData);
        } catch (Throwable e) {
            int level = ErrorLog.level;
            return null;
        }
    }

    public static byte[] decryptNativeChecked(byte[] data, byte[] key) {
        byte[] result = null;
        try {
            if (key != null && key.length > 0 && data != null && data.length > 0) {
                result = c0_2.C(data, key);
                if (result.length > 0) {
                    return result;
                }
            }
        } catch (Throwable e) {
            int level = ErrorLog.level;
        }
        return result;
    }

    public static LatLng gcjToBaidu(LatLng point) {
        if (point == null) {
            return null;
        }
        double[] baidu = JNITools.gcjToBaidu(point.latitude, point.longitude);
        if (baidu == null) {
            return null;
        }
        return new LatLng(baidu[0], baidu[1]);
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String queryScene(Context ctx, String accountId, int scene, String param, HashMap property) {
        Bundle params;
        Bundle response;
        try {
            if (AuthConfig.getStatus(ctx) == 1) {
                if (!initialized) {
                    initSdk(ctx, property);
                }
                HashMap<String, String> cache = SettingsCache.cache;
                try {
                    if (scene != 0 && SettingsCache.isWithinLimit(ctx)) {
                        if (TextUtils.isEmpty(param)) {
                            SdkManager.getInstance(ctx).reportIfDue(scene);
                        } else {
                            SdkManager.getInstance(ctx).reportIfDue(scene);
                        }
                    }
                } catch (Throwable e2) {
                    int level = ErrorLog.level;
                }
                return SettingsCache.getToken(ctx);
            } else {
                params = new Bundle();
                params.putString("accountId", accountId);
                params.putInt("scene", scene);
                params.putString("para", param);
                params.putBundle("property", toBundle(property));
                response = RemoteConfigLoader.load(ctx, "gzfi", params);
                return response.getString("result", "");
            }
        } catch (Throwable th) {
            int level = ErrorLog.level;
            return "";
        }
    }

    public static String initSdk(Context ctx, HashMap property) {
        Bundle result;
        try {
            if (1 == AuthConfig.getStatus(ctx)) {
                if (!initialized) {
                    new Thread(new StartupTask(ctx, property)).start();
                    initialized = true;
                }
                String token = SettingsCache.getToken(ctx);
                return token;
            }
            Bundle params = toBundle(property);
            result = RemoteConfigLoader.load(ctx, "init", params);
            return result.getString("result", "");
        } catch (Throwable e2) {
            int level = ErrorLog.level;
            return "";
        }
    }

    public static Bundle toBundle(HashMap map) {
        Bundle bundle = new Bundle();
        try {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = (String) map.get(key);
                bundle.putString(key, value);
            }
        } catch (Throwable th) {
            int level = ErrorLog.level;
        }
        return bundle;
    }

    public static void playWithDelay(AnimatorSet set, List list) {
        long maxEndTime = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Animator anim = (Animator) list.get(i);
            long end = anim.getStartDelay() + anim.getDuration();
            maxEndTime = Math.max(maxEndTime, end);
        }
        ValueAnimator spacer = ValueAnimator.ofInt(0, 0);
        spacer.setDuration(maxEndTime);
        list.add(0, spacer);
        set.playTogether(list);
    }

    public static final void resumeWithDispatch(Continuation parentAwait, Object result, Function1 block) {
        DispatchedContinuationKt.resumeCancellableWith(parentAwait, result, block);
    }

    public static void updateData(Context ctx, HashMap property) {
        try {
            if (1 == AuthConfig.getStatus(ctx)) {
                if (initialized) {
                    SettingsCache.saveValues(ctx, property);
                }
            } else {
                Bundle params = toBundle(property);
                RemoteConfigLoader.load(ctx, "ud", params);
            }
        } catch (Throwable e) {
            int level = ErrorLog.level;
        }
    }
}
