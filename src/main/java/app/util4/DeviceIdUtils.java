/*
 * Builds a device identifier from up to three parts and hashes it to uppercase hex. The parts are
 * the secure Android ID, the build serial, and a UUID derived from build field lengths. Each part
 * is read in its own try block, so a failure in one leaves that part empty and the others still
 * count. `getDeviceId` joins the non-empty parts with "|" and passes the result to `sha1Hex`.
 */
package app.util4;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public final class DeviceIdUtils {

    public static String getDeviceId(Context context) {

        StringBuilder deviceId = new StringBuilder();
        // Stays empty when the lookup throws, and is null if the setting has no value; both cases
        // are skipped when the parts are joined.
        String id = "";

        try {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            id = androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String uuid = "";
        try {
            // Each of the eight values is one digit: the length of a build field modulo 10, so a
            // board name of length 7 gives "7" and a length of 12 gives "2".
            String seal = "3883756",
                    bos = String.valueOf(Build.BOARD.length() % 10),
                    b = String.valueOf(Build.BRAND.length() % 10),
                    d = String.valueOf(Build.DEVICE.length() % 10),
                    h = String.valueOf(Build.HARDWARE.length() % 10),
                    id1 = String.valueOf(Build.ID.length() % 10),
                    m = String.valueOf(Build.MODEL.length() % 10),
                    p = String.valueOf(Build.PRODUCT.length() % 10),
                    s = String.valueOf(Build.SERIAL.length() % 10);

            // The concatenated digit string's hashCode fills the high 64 bits, sign-extended from
            // int. The serial's hashCode fills the low 64 bits.
            uuid = new UUID((seal + bos + b + d + h + id1 + m + p + s).hashCode(),
                    Build.SERIAL.hashCode()).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the hyphens removed, the UUID becomes 32 hex characters; if the block above threw,
        // this stays "".
        uuid = uuid.replace("-", "");

        // Only non-empty parts are added. Example: an ID of "abc", an empty serial and a UUID of
        // "u" give "abc|u"; when only the ID is present the result ends with "|".
        if (id != null && id.length() > 0) {
            deviceId.append(id).append("|");
        }
        if (serial != null && serial.length() > 0) {
            deviceId.append(serial).append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            deviceId.append(uuid);
        }

        return sha1Hex(deviceId.toString());

    }

    /**
     * An empty input returns "" at once without hashing. Otherwise the UTF-8 bytes are digested
     * and hex-encoded, so a 20-byte digest gives 40 characters.
     */
    public static String sha1Hex(String input){
        if (input.length() > 0) {
            byte[] in = new byte[0];
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.reset();
                messageDigest.update(input.getBytes("UTF-8"));
                in = messageDigest.digest();
            } catch (Exception ex) {
                // If digesting fails, the byte array is set to empty, the loop below appends
                // nothing, and the method returns "".
                try {
                    in = "".getBytes();
                } catch (Exception ex0) {
                    ex0.printStackTrace();
                    return "";
                }
            }
            try {
                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < in.length; i++) {
                    // Masking with 0xFF prevents sign extension, so byte -1 gives "ff" rather than
                    // "ffffffff". Byte 10 gives "a", which the next lines pad to "0a".
                    String hex = Integer.toHexString(0xFF & in[i]);
                    if (hex.length() == 1)
                        hexString.append("0");
                    hexString.append(hex);
                }

                String output = hexString.toString().toUpperCase(Locale.CHINA);

                if (output != null && output.length() > 0) {
                    return output;
                } else
                    return "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return "";
    }


}
