/*
 * Builds one device report, uploads it encrypted, and returns the decrypted reply. buildReport
 * derives a fresh key, uses it to encrypt the device id into the request URL, and builds a JSON
 * object from policy, signature, fingerprint and id values kept in multi-process
 * SharedPreferences. It then gzips and encrypts that JSON with the same key and posts it through
 * sendReport. It records the attempt time and outcome, and decodes the reply. Failures in the URL,
 * whitelist/security or send steps return null, while failures in the signature, fingerprint or id
 * sections only leave those sections out.
 */
package app.device3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import app.collect.BaseCollector;
import app.config.ShieldUtils;
import app.device.DeviceIds;
import app.device2.PreferenceHelper;
import app.manager.ConfigManager;
import app.prefs.PrefsStore;
import app.prefs.SharedPrefs;
import app.time.TimeUtils;
import app.util.constants.Constants;
import app.util2.GzipUtil;
import app.util3.CommonUtils;

import permission.SecurityUtils;

import sdk.core.SdkManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfoCollector extends BaseCollector {
    /**
     * Supplies buildUrl for the request URL; built once in the constructor and reused by every
     * buildReport call.
     */
    public PrefsCache prefHelper;

    /**
     * The PrefsCache is built while holding the PrefsCache class lock, so constructors of this
     * collector on different threads never build their caches at the same time.
     */
    public DeviceInfoCollector(Context context) {
        super(context);
        this.context = context;
        PrefsCache cache;
        synchronized (PrefsCache.class) {
            cache = new PrefsCache(context);
        }
        prefHelper = cache;
    }

    /**
     * Returns null whenever no URL can be built, the mandatory sections or the send fail, the
     * reply is empty, or it cannot be decrypted; otherwise returns the url, raw reply and
     * decrypted text.
     */
    @Override
    public final HashMap<String, String> buildReport() {
        // Outcome written to g_l_p_tar when the server replies with non-empty text; an empty reply
        // writes "0" instead.
        String status = "1";
        String decrypted = "";
        HashMap<String, String> hashMap = new HashMap<>();
        byte[] key;
        String url;
        JSONObject report;
        JSONObject whitelist;
        try {
            // A new key per call; it encrypts both the id embedded in the URL and the uploaded
            // body, so the two always match.
            key = PreferenceHelper.generateKey();
            try {
                // The device id is digested, AES-encrypted with the key, Base64-encoded and
                // URL-encoded; any exception here yields an empty URL.
                String encodedId = URLEncoder.encode(Base64.encodeToString(SecurityUtils.encryptAes(key, TimeUtils.digest(DeviceIds.getDeviceId(this.context)).getBytes()), 0));
                url = this.prefHelper.buildUrl("s/5/aio", encodedId);
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
                url = "";
            }
            // Without a URL nothing is sent and no attempt is recorded in g_l_p_tar.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            report = new JSONObject();
            whitelist = new JSONObject();
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
            return null;
        }

        // Whitelist and security policy sections: any failure aborts the report.
        try {
            // If the preferences cannot be opened, policyPrefs stays null, the next getString
            // throws, and the outer catch aborts the whole report.
            SharedPreferences policyPrefs = null;
            try {
                policyPrefs = this.context.getSharedPreferences("msgzpfc", Context.MODE_MULTI_PROCESS);
                policyPrefs.edit();
                this.context.getSharedPreferences("msre_po_rt", Context.MODE_MULTI_PROCESS);
                this.context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS).edit();
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
            }
            whitelist.put("so", policyPrefs.getString("xgz_wl_sha1", ""));
            report.put("jwl", whitelist);
            JSONObject security = new JSONObject();
            JSONObject uv6 = new JSONObject();
            // plc114 must be JSON. When it is empty, all three uv6 entries are "0". When it is
            // present but lacks "5"/"uv6", uv6 stays an empty object. For example
            // {"5":{"uv6":{"4":"a"}}} gives {"4":"a","5":"","6":""}. Malformed JSON aborts the
            // report.
            String policy114 = policyPrefs.getString("plc114", "");
            if (TextUtils.isEmpty(policy114)) {
                uv6.put("4", "0");
                uv6.put("5", "0");
                uv6.put("6", "0");
            } else {
                JSONObject policy = new JSONObject(policy114);
                if (policy.has("5") && policy.optJSONObject("5").has("uv6")) {
                    String value4 = policy.optJSONObject("5").optJSONObject("uv6").optString("4", "");
                    String value5 = policy.optJSONObject("5").optJSONObject("uv6").optString("5", "");
                    String value6 = policy.optJSONObject("5").optJSONObject("uv6").optString("6", "");
                    uv6.put("4", value4);
                    uv6.put("5", value5);
                    uv6.put("6", value6);
                }
            }
            security.put("uv6", uv6);
            JSONObject uv4 = new JSONObject();
            uv4.put("4", "");
            // uv4.4 starts as "" and is replaced only when plc115 holds "5"."uv4"."4"; malformed
            // plc115 aborts the report.
            String policy115 = policyPrefs.getString("plc115", "");
            if (!TextUtils.isEmpty(policy115)) {
                JSONObject policySection = new JSONObject(policy115).optJSONObject("5");
                if (policySection != null && policySection.has("uv4") && policySection.optJSONObject("uv4").has("4")) {
                    uv4.put("4", policySection.optJSONObject("uv4").optString("4"));
                }
            }
            security.put("uv4", uv4);
            report.put("sec", security);
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
            return null;
        }

        // Optional section: "sig" is added only when g_e_s_m is non-empty, and any failure here is
        // swallowed so the report continues.
        try {
            SharedPreferences configPrefs = null;
            try {
                configPrefs = this.context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS);
                configPrefs.edit();
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
            }
            String signatureVersion = configPrefs.getString("g_e_s_m", "");
            if (!TextUtils.isEmpty(signatureVersion)) {
                JSONObject signature = new JSONObject();
                signature.put("ver", signatureVersion);
                report.put("sig", signature);
            }
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
        }

        // Device fingerprint: hashed values are cached in preferences once computed.
        try {
            SharedPreferences configPrefs = null;
            SharedPreferences.Editor editor;
            try {
                configPrefs = this.context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS);
                editor = configPrefs.edit();
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
                editor = null;
            }
            JSONObject fingerprint = new JSONObject();
            // Field 1 is only read from preferences; this method never computes or stores it.
            fingerprint.put("1", configPrefs.getString("g_d_d_v", ""));
            String manufacturerHash = configPrefs.getString("g_ma_m", "");
            if (TextUtils.isEmpty(manufacturerHash)) {
                String manufacturer = Build.MANUFACTURER;
                manufacturer.toLowerCase();
                int level = Constants.DEFAULT;
                if (!TextUtils.isEmpty(manufacturer)) {
                    manufacturerHash = TimeUtils.digest(manufacturer.toLowerCase());
                    editor.putString("g_ma_m", manufacturerHash);
                    try {
                        editor.commit();
                    } catch (Throwable th) {
                        int commitLevel = Constants.DEFAULT;
                    }
                }
            }
            fingerprint.put("2", manufacturerHash);
            String modelHash = configPrefs.getString("g_mo_m", "");
            if (TextUtils.isEmpty(modelHash)) {
                String model = SdkManager.getInstance(this.context).getProperty("mod");
                model.toLowerCase();
                int level = Constants.DEFAULT;
                if (!TextUtils.isEmpty(model)) {
                    modelHash = TimeUtils.digest(model.toLowerCase());
                    editor.putString("g_mo_m", modelHash);
                    try {
                        editor.commit();
                    } catch (Throwable th) {
                        int commitLevel = Constants.DEFAULT;
                    }
                }
            }
            fingerprint.put("3", modelHash);
            String buildIdHash = configPrefs.getString("g_bu_m", "");
            // Unlike the other fields, the build id is digested and cached without an emptiness
            // check.
            if (TextUtils.isEmpty(buildIdHash)) {
                String buildId = Build.ID.toLowerCase();
                int level = Constants.DEFAULT;
                buildIdHash = TimeUtils.digest(buildId);
                editor.putString("g_bu_m", buildIdHash);
                try {
                    editor.commit();
                } catch (Throwable th) {
                    int commitLevel = Constants.DEFAULT;
                }
            }
            fingerprint.put("4", buildIdHash);
            String romNameHash = configPrefs.getString("g_rn_m", "");
            if (TextUtils.isEmpty(romNameHash)) {
                String romName = CommonUtils.getRomName();
                romName.toLowerCase();
                int level = Constants.DEFAULT;
                if (!TextUtils.isEmpty(romName)) {
                    romNameHash = TimeUtils.digest(romName.toLowerCase());
                    editor.putString("g_rn_m", romNameHash);
                    try {
                        editor.commit();
                    } catch (Throwable th) {
                        int commitLevel = Constants.DEFAULT;
                    }
                }
            }
            fingerprint.put("5", romNameHash);
            String romVersionHash = configPrefs.getString("g_rv_m", "");
            if (TextUtils.isEmpty(romVersionHash)) {
                String romVersion = CommonUtils.getRomVersion();
                romVersion.toLowerCase();
                int level = Constants.DEFAULT;
                if (!TextUtils.isEmpty(romVersion)) {
                    romVersionHash = TimeUtils.digest(romVersion.toLowerCase());
                    editor.putString("g_rv_m", romVersionHash);
                    try {
                        editor.commit();
                    } catch (Throwable th) {
                        int commitLevel = Constants.DEFAULT;
                    }
                }
            }
            fingerprint.put("6", romVersionHash);
            String releaseHash = configPrefs.getString("g_bvr_m", "");
            if (TextUtils.isEmpty(releaseHash)) {
                String release = SdkManager.getInstance(this.context).getProperty("arv");
                release.toLowerCase();
                int level = Constants.DEFAULT;
                if (!TextUtils.isEmpty(release)) {
                    releaseHash = TimeUtils.digest(release.toLowerCase());
                    editor.putString("g_bvr_m", releaseHash);
                    try {
                        editor.commit();
                    } catch (Throwable th) {
                        int commitLevel = Constants.DEFAULT;
                    }
                }
            }
            fingerprint.put("7", releaseHash);
            // Field 9 is entry "2" of the remote token JSON; if the token does not parse, "9" is
            // left out rather than sent empty.
            String remoteToken = ShieldUtils.getRemoteToken(this.context);
            if (TextUtils.isEmpty(remoteToken)) {
                fingerprint.put("9", "");
            } else {
                try {
                    fingerprint.put("9", new JSONObject(remoteToken).optString("2", ""));
                } catch (Throwable th) {
                    int level = Constants.DEFAULT;
                }
            }
            report.put("f", fingerprint);
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
        }

        try {
            // "prv" is put before the id lookups, so it stays in the report even if a later step
            // of this block throws and "ids" is lost.
            report.put("prv", "1");
            JSONObject ids = new JSONObject();
            ids.put("cu", PreferenceHelper.getClientId(this.context));
            ids.put("zi", DeviceIds.getDeviceId(this.context));
            PrefsStore prefsStore = null;
            try {
                Objects.requireNonNull(ConfigManager.getInstance());
                if (this.context == null) {
                    prefsStore = null;
                } else {
                    prefsStore = SharedPrefs.get(this.context).store;
                }
                prefsStore.edit();
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
            }
            // If the store could not be obtained, prefsStore is null here and the throw drops
            // "ids" from the report.
            ids.put("cuw", prefsStore.getString("wmcudd", ""));
            report.put("ids", ids);
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
        }

        String response;
        try {
            // The report is sent as a one-element array wrapped by wrapPayload; the body is
            // gzipped first and then encrypted with the key from the start of the call.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(report);
            String payload = PreferenceHelper.wrapPayload(this.context, jsonArray).toString();
            Objects.requireNonNull(this.prefHelper);
            byte[] body = null;
            try {
                body = GzipUtil.compress(payload.getBytes("utf-8"));
                body = SecurityUtils.encryptSafe(body, key);
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
            }
            int sendLevel = Constants.DEFAULT;
            // An exception from sendReport aborts with null before any attempt is recorded.
            response = sendReport(url, body);
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
            return null;
        }

        // The attempt is recorded before the reply is checked, so failed sends are stored too,
        // e.g. "1234#0" for an empty reply at time 1234.
        try {
            SharedPreferences.Editor editor;
            try {
                editor = this.context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS).edit();
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
                editor = null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            String result = TextUtils.isEmpty(response) ? "0" : status;
            try {
                editor.putString("g_l_p_tar", currentTimeMillis + "#" + result);
                try {
                    editor.commit();
                } catch (Throwable th) {
                    int level = Constants.DEFAULT;
                }
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
            }
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            try {
                // The reply is JSON. "skey" is Base64-decoded and decrypted with
                // config.responseKey to give the data key. "data" is Base64-decoded, decrypted
                // with that key and gunzipped. Any failure leaves decrypted empty, and the method
                // returns null.
                JSONObject responseJson = new JSONObject(response);
                String sessionKey = responseJson.optString("skey");
                decrypted = responseJson.optString("data");
                byte[] keyBytes = config.responseKey.getBytes();
                byte[] dataKey = SecurityUtils.decryptNativeChecked(Base64.decode(sessionKey.getBytes(), 0), keyBytes);
                byte[] data = Base64.decode(decrypted.getBytes(), 0);
                decrypted = new String(GzipUtil.decompress(SecurityUtils.decryptSafe(data, dataKey)));
            } catch (Throwable th) {
                int level = Constants.DEFAULT;
                decrypted = "";
            }
            if (TextUtils.isEmpty(decrypted)) {
                return null;
            }
            // Callers receive the request URL, the undecoded reply and the decoded text under the
            // keys "url", "source" and "decrpt".
            hashMap.put("url", url);
            hashMap.put("source", response);
            hashMap.put("decrpt", decrypted);
            return hashMap;
        } catch (Throwable th) {
            int level = Constants.DEFAULT;
            return null;
        }
    }
}
