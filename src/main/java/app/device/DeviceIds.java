/*
 * Resolves and stores device identifiers through a chain of sources, where each source is tried
 * only when the earlier ones yield nothing. getDeviceId first returns the static cachedId, then a
 * value from RemoteConfigLoader, then the AES-decrypted "xyusec" preference, then the plain "xyus"
 * preference. Failing all of those, it builds a new id from getArid plus a random UUID and writes
 * both a plain and an encrypted form through PrefsStore. The other lookups read ids from
 * IdStorage, from an AES-encrypted file on external storage, or from the "sgud" preference. Most
 * methods catch Throwable and return an empty string rather than throwing.
 */
package app.device;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.cache.SettingsCache;
import app.log.LogConfig;
import app.prefs.PrefsStore;
import app.settings.PermissionUtils;
import app.storage.IdStorage;
import app.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import permission.SecurityUtils;

public final class DeviceIds {
    /**
     * Process-wide cache of the id that getDeviceId resolved. Once it is non-empty, later calls
     * return it without reading remote config or preferences.
     */
    public static String cachedId;

    /**
     * Synchronized on the class, so concurrent first calls run the lookup chain one at a time and
     * the second call sees the cachedId set by the first.
     */
    public static synchronized String getDeviceId(Context context) {
        String cssId;
        PrefsStore sh;
        String id;
        String base64Des;
        String str = "";
        try {
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            try {
                // The remote lookup has its own try, so a failure there falls through to the
                // stored preferences instead of abandoning the whole lookup.
                BaseBundle bundle = RemoteConfigLoader.call(context, "getRemoteZid", null, null, false);
                if (bundle != null) {
                    cssId = bundle.getString("");
                    if (TextUtils.isEmpty(cssId)) {
                        cssId = str;
                    }
                } else {
                    cssId = str;
                }
            } catch (Throwable e) {
                int level = LogConfig.level;
                cssId = str;
            }
            if (!TextUtils.isEmpty(cssId)) {
                cachedId = cssId;
                return cssId;
            }
            sh = PrefsStore.getInstance(context);
            // The encrypted copy is preferred over the plain "xyus" value. If decoding or
            // decryption throws, the error is swallowed and the plain value is tried next.
            String encryptedId = sh.prefs.getString("xyusec", str);
            if (!TextUtils.isEmpty(encryptedId)) {
                try {
                    // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP (8 | 2), the same flags used
                    // when values are encoded further down.
                    byte[] b64Des = Base64.decode(encryptedId, 10);
                    String desKey = "";
                    byte[] rawDes = SecurityUtils.decryptAes(desKey.getBytes(), b64Des);
                    String encOldId = new String(rawDes, "UTF-8");
                    if (TextUtils.isEmpty(encOldId)) {
                        encOldId = str;
                    }
                    if (!TextUtils.isEmpty(encOldId)) {
                        cachedId = encOldId;
                        return encOldId;
                    }
                } catch (Throwable e) {
                    int level = LogConfig.level;
                }
            }
            id = "";
            // id stays empty until the suffix step below, where it becomes "0".
            String plainId = sh.prefs.getString("xyus", id);
            if (!TextUtils.isEmpty(plainId)) {
                // Store an encrypted copy of the existing plain id.
                byte[] rawXyus = plainId.getBytes("UTF-8");
                String encKey = "";
                byte[] b64Xyusec = SecurityUtils.encryptAes(encKey.getBytes(), rawXyus);
                String encXyusec = new String(Base64.encode(b64Xyusec, 10), "UTF-8");
                // Writes the encrypted copy of a plain-only stored id, so a fresh process finds
                // "xyusec" first next time.
                sh.editor.putString("xyusec", encXyusec);
                sh.editor.commit();
                cachedId = plainId;
                return plainId;
            }
            String arid;
            try {
                // If reading arid fails, the prefix is empty and the random UUID alone still
                // varies the generated id.
                arid = getArid();
            } catch (Throwable e) {
                int level = LogConfig.level;
                arid = "";
            }
            // Generate a new id from the arid and a random UUID.
            StringBuilder sb = new StringBuilder();
            sb.append(arid);
            sb.append(UUID.randomUUID().toString());
            byte[] bytes = sb.toString().getBytes();
            // Hashing arid plus the UUID gives a hex string whose length is fixed by the digest,
            // whatever the length of arid.
            String md5Hex = md5Hex(bytes);
            if (TextUtils.isEmpty(id)) {
                id = "0";
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(md5Hex);
            sb2.append("|");
            // The result has the form "<hex>|0", because the suffix is the reversal of "0".
            sb2.append(new StringBuffer(id).reverse().toString());
            id = sb2.toString();
            byte[] rawNewId = id.getBytes("UTF-8");
            base64Des = new String(Base64.encode(SecurityUtils.encryptAes("".getBytes(), rawNewId), 10), "UTF-8");
            // Re-reading "xyus" keeps a value that another writer stored in the meantime. In that
            // case the freshly built id and its encrypted form are dropped, and "xyusec" is not
            // written.
            String storedId = sh.prefs.getString("xyus", "");
            if (TextUtils.isEmpty(storedId)) {
                // commit writes synchronously. The plain value and the encrypted value are
                // committed in two separate steps.
                sh.editor.putString("xyus", id);
                sh.editor.commit();
                sh.editor.putString("xyusec", base64Des);
                sh.editor.commit();
                cachedId = id;
            } else {
                id = storedId;
                cachedId = id;
            }
            return id;
        } catch (Throwable e) {
            int level = LogConfig.level;
            return str;
        }
    }

    /**
     * Delegates to SettingsCache under the key "arid". The value is used as the id prefix and
     * inside the hashed IdStorage key.
     */
    public static String getArid() {
        return SettingsCache.getCached("arid");
    }

    /**
     * Returns the stored "sgud" value if one exists. Otherwise it returns empty on API levels
     * above 25, and on older levels it derives the value from arid and stores it.
     */
    public static String getEncodedId(Context context) {
        String str = "";
        try {
            PrefsStore sh = PrefsStore.getInstance(context);
            String aridStr = sh.prefs.getString("sgud", str);
            if (!TextUtils.isEmpty(aridStr)) {
                return aridStr;
            } else if (Build.VERSION.SDK_INT > 25) {
                return str;
            } else {
                String arid = getArid();
                // TextUtils.isEmpty("") is true, so this returns empty exactly when arid is empty.
                if (TextUtils.isEmpty("") && TextUtils.isEmpty(arid)) {
                    return str;
                }
                StringBuilder sb = new StringBuilder();
                // Example: arid "abc" gives the bytes of ":abc", and each byte is XORed with 0xf6
                // before TimeUtils.encode. XOR with the same byte is its own inverse, so applying
                // the mask again restores the text.
                sb.append(":");
                sb.append(arid);
                byte[] idBytes = sb.toString().getBytes();
                // Mask the id bytes before encoding them.
                for (int i = 0; i < idBytes.length; i++) {
                    idBytes[i] = (byte) (idBytes[i] ^ 0xf6);
                }
                String zid = TimeUtils.encode(idBytes);
                if (TextUtils.isEmpty(zid)) {
                    return str;
                }
                sh.editor.putString("sgud", zid);
                sh.editor.commit();
                return zid;
            }
        } catch (Throwable e) {
            int level = LogConfig.level;
            return str;
        }
    }

    /**
     * Looks up a device id in IdStorage, first under a fixed key, then under a key hashed from a
     * fixed prefix, the "bd_setting_i" value and arid. The result gets the same "|0" suffix that
     * getDeviceId produces.
     */
    public static String getStoredDeviceId(Context context) {
        try {
            String aridStr = getArid();
            String settingIdStr = "";
            try {
                settingIdStr = IdStorage.getInstance(context).getString("bd_setting_i");
                if (TextUtils.isEmpty(settingIdStr)) {
                    settingIdStr = "";
                }
            } catch (Throwable e) {
                int level = LogConfig.level;
            }
            String deviceId = IdStorage.getInstance(context).getString("com.baidu.deviceid");
            if (TextUtils.isEmpty(deviceId)) {
                // The fallback key depends on both settingIdStr and arid, so a change in either
                // one points at a different stored entry.
                deviceId = IdStorage.getInstance(context).getString(md5Hex(("com.baidu" + settingIdStr + aridStr).getBytes()));
            }
            // Only a null result returns empty here. An empty but non-null id still comes back as
            // "|0".
            if (deviceId == null) {
                return "";
            }
            String mParamsExt = "";
            if (TextUtils.isEmpty(mParamsExt)) {
                mParamsExt = "0";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(deviceId);
            sb.append("|");
            sb.append(new StringBuffer(mParamsExt).reverse().toString());
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Each digest byte is masked with 255 to make it unsigned, then padded to two uppercase hex
     * digits. For example, byte -1 becomes "FF" and byte 10 becomes "0A". Returns null if
     * MessageDigest rejects the algorithm name.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            md5.reset();
            md5.update(data);
            byte[] hashArr = md5.digest();
            StringBuilder str = new StringBuilder();
            for (byte b : hashArr) {
                String h = Integer.toHexString(b & 255).toUpperCase();
                if (h.length() == 1) {
                    str.append("0");
                }
                str.append(h);
                str.append("");
            }
            return str.toString();
        } catch (NoSuchAlgorithmException e) {
            int level = LogConfig.level;
            return null;
        }
    }

    /**
     * Reads a Base64 text file under external storage, decrypts it with AES/CBC and returns the
     * part after "=" only when the part before it equals sid. A read, decode, decrypt or match
     * failure returns empty.
     */
    public static String readCuidFile(Context context, String sid) {
        if (TextUtils.isEmpty(sid)) {
            return "";
        }
        // The path is the external storage root joined with a fixed relative path, and
        // IdStorage.getFile turns it into a File.
        String path = TextViewHelper.newBuilderWithStrings(String.valueOf(Environment.getExternalStorageDirectory()), File.separator, "baidu/.cuid").toString();
        File file = IdStorage.getInstance(context).getFile(path);
        try {
            FileReader f = new FileReader(file);
            BufferedReader reader = new BufferedReader(f);
            StringBuilder json = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                json.append(line);
                json.append("\r\n");
            }
            reader.close();
            String contentStr = json.toString();
            byte[] decodeBase64 = android.util.Base64.decode(contentStr.getBytes(), 0);
            byte[] rawKey = ("".getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(("".getBytes())));
            byte[] dataBytes = cipher.doFinal(decodeBase64);
            String content = new String(dataBytes);
            // The file holds "<sid>=<cuid>".
            String[] items = content.split("=");
            // Content such as "a=b=c" splits into three items and "a=" into one, since trailing
            // empty strings are dropped. Both are rejected.
            if (items != null && items.length == 2 && sid.equals(items[0])) {
                return items[1];
            }
        } catch (Throwable e) {
            int level = LogConfig.level;
        }
        return "";
    }

    /**
     * Reads the sid through PermissionUtils.getSetting and returns "<cuid>|0" when the file's sid
     * matches it. Otherwise it returns empty.
     */
    public static String getDeviceIdWithSuffix(Context ctx) {
        String settingId;
        try {
            settingId = PermissionUtils.getSetting(ctx, "bd_setting_i");
            if (TextUtils.isEmpty(settingId)) {
                settingId = "";
            }
        } catch (Throwable e) {
            return "";
        }
        // The suffix source is empty, so the reversed suffix is always "0".
        String mParamsExt = "";
        if (TextUtils.isEmpty(mParamsExt)) {
            mParamsExt = "0";
        }
        String revMParams = new StringBuffer(mParamsExt).reverse().toString();
        String cuid = readCuidFile(ctx, settingId);
        if (!TextUtils.isEmpty(cuid)) {
            return TextViewHelper.newBuilderWithStrings(cuid, "|", revMParams).toString();
        }
        return "";
    }

    /**
     * Same result shape as getDeviceIdWithSuffix, but the sid comes from IdStorage and the whole
     * body, file read included, is inside a catch-all.
     */
    public static String getCuidWithSuffix(Context ctx) {
        try {
            String settingId;
            try {
                settingId = IdStorage.getInstance(ctx).getString("bd_setting_i");
                if (TextUtils.isEmpty(settingId)) {
                    settingId = "";
                }
            } catch (Exception e) {
                return "";
            }
            String str = "";
            if (TextUtils.isEmpty(str)) {
                str = "0";
            }
            String revMParams = new StringBuffer(str).reverse().toString();
            String cuid = readCuidFile(ctx, settingId);
            if (!TextUtils.isEmpty(cuid)) {
                StringBuilder sb = new StringBuilder();
                sb.append(cuid);
                sb.append("|");
                sb.append(revMParams);
                return sb.toString();
            }
            return "";
        } catch (Throwable e) {
            int level = LogConfig.level;
            return "";
        }
    }

    /**
     * Formats the default display size in pixels as "<short>*<long>". Portrait 1080x1920 and
     * landscape 1920x1080 both give "1080*1920", and a square display takes the second branch with
     * the same result.
     */
    public static String getScreenSize(Context ctx) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            // Smaller dimension first.
            if (dm.widthPixels < dm.heightPixels) {
                StringBuilder sb = new StringBuilder();
                sb.append(dm.widthPixels);
                sb.append("*");
                sb.append(dm.heightPixels);
                return sb.toString();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(dm.heightPixels);
            sb2.append("*");
            sb2.append(dm.widthPixels);
            return sb2.toString();
        } catch (Throwable e) {
            int level = LogConfig.level;
            return "";
        }
    }
}
