/*
 * Assembles device and app metadata into a JSON report and reads stored ids and network state.
 * buildReport wraps the caller's payload in a one-element module_section array and fills numbered
 * keys from the app label, package name, version name, signature digest, request id and current
 * time, plus values from AppConfig and PermissionUtils. getIds pairs an id read through IdStorage
 * with a stored timestamp string. buildReport and isNetworkConnected catch failures and return
 * null or false instead of throwing.
 */
package systeminfo;

import app.config.remote.AppConfig;
import app.device.TextViewHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import common.TimeUtils;

import idstore.IdStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.PermissionUtils;

import pkginfo.PackageInfoHelper;

import report.Reporter;

import storage.StorageAccessor;

public final class DeviceInfoBuilder {
   public static JSONObject buildReport(Context context, JSONObject payload, String requestId) {
      String label;
      JSONObject report;
      JSONArray modules;
      try {
         modules = new JSONArray();
         modules.put(payload);
         report = new JSONObject();
         label = "";
      } catch (Throwable throwable) {
         // Only a failure to create the JSON containers ends here, since the report cannot be
         // built without them.
         return null;
      }

      try {
         label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
      } catch (Throwable ignored) {
         // Keep generating the gdid report metadata even if the label lookup fails.
      }

      // A failure to store the label or package name aborts the whole report with null, unlike the
      // label lookup above.
      try {
         report.put("1", label);
         report.put("2", AppConfig.getInstance().getPackageName(context));
      } catch (Throwable throwable2) {
         return null;
      }

      try {
         PackageInfo info = PackageInfoHelper.getPackageInfo(context, AppConfig.getInstance().getPackageName(context), 0);
         if (info != null) {
            // versionName can be null; the isEmpty check below turns both null and empty values
            // into "".
            label = info.versionName;
         } else {
            label = "";
         }
      } catch (Throwable ignored) {
         label = "";
      }

      try {
         if (TextUtils.isEmpty(label)) {
            label = "";
         }
      } catch (Throwable ignored) {
      }

      try {
         // Any single failing put, including one whose AppConfig or PermissionUtils call throws,
         // discards the whole report and returns null.
         report.put("3", label);
         report.put("4", PermissionUtils.getSignatureDigest(context));
         report.put("5", requestId);
         long now = System.currentTimeMillis();
         // Milliseconds since the epoch at build time.
         report.put("6", now);
         report.put("7", "");
         report.put("8", AppConfig.appKey);
         report.put("9", "mshield_gdid");
         report.put("10", "2.7");
         report.put("11", "");
         report.put("12", "");
         report.put("13", 1);
         report.put("14", AppConfig.getInstance().getSetting("ws"));
         report.put("20", PermissionUtils.getDeviceInfo(context));
         report.put("21", PermissionUtils.getSystemInfo(context));
         report.put("22", "");
         report.put("23", "");
         report.put("30", "");
         report.put("module_section", modules);
         return report;
      } catch (Throwable throwable3) {
         return null;
      }
   }

   public static Pair<String,String> getIds(Context context) {
      IdStorage storage = IdStorage.getInstance(context);
      // The accessor is created once and kept on the shared IdStorage instance, so later calls
      // reuse it.
      if (storage.accessor == null) {
         storage.accessor = new StorageAccessor(storage);
      }

      String id = TimeUtils.readId(IdStorage.appContext, 64, null, storage.accessor);
      String lastTime;
      // When "64" is off, the second element is "" rather than a stored time; when it is on but
      // nothing is stored, the default 0 is used.
      if (TimeUtils.isEnabled("64")) {
         lastTime = TextViewHelper.newBuilder("").append(Reporter.prefs.getLong("64la_in", 0L)).toString();
      } else {
         lastTime = "";
      }

      return new Pair(id, lastTime);
   }

   public static boolean isNetworkConnected(Context context) {
      try {
         NetworkInfo info = network.NetworkInfoUtils.getActiveNetworkInfo(context);
         // No active network counts as disconnected, as does any exception from the lookup.
         if (info == null) {
            return false;
         }

         return info.isConnected();
      } catch (Throwable throwable) {
         return false;
      }
   }
}
