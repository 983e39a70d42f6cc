/*
 * Gathers unrelated helpers: a jar signer-key lookup, a permission check that also consults
 * AppOps, primitive-to-wrapper class mapping, a Base32 encoder, marker symbols and small view
 * helpers. As a MessageSink, show logs a message with its caller's file and line when the app is
 * debuggable and drops it otherwise. The volatile static lastRunTime is timing state that
 * ThrottledTask reads and writes under the AppUtils class lock.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.core.app.AppOpsManagerCompat;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.R;

import app.map.ui.StartupTask;
import app.toast.ToastUtils;
import app.toastconfig.MessageSink;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.Symbol;

import session.SessionTracker;

public final class AppUtils implements MessageSink {

    /**
     * Milliseconds of the last throttled run, where 0 means none yet. ThrottledTask still checks
     * and updates it inside synchronized(AppUtils.class), so the comparison and the write happen
     * as one step.
     */
    public static volatile long lastRunTime;
    public static SessionTracker sharedState;
    public static Boolean debugFlag;

    public AppUtils() {}

    public AppUtils(StartupTask task) {}

    /**
     * True for any input type except TYPE_NULL.
     */
    public static boolean hasInputType(EditText text) {
        return text.getInputType() != EditorInfo.TYPE_NULL;
    }

    /**
     * Stores owner under the lifecycle library's view-tree tag key, which that library reads when
     * looking up the owner for this view or views inside it.
     */
    public static void setViewModelStoreOwner(View view, ViewModelStoreOwner owner) {
        view.setTag(R.id.view_tree_view_model_store_owner, owner);
    }

    /**
     * Returns the public key that signs every non-META-INF entry of the given jar,
     * or null if the entries are unsigned or signed with differing certificates.
     */
    public static PublicKey getPublicKeyFromJar(String filePath) {
        // A null or empty path returns null before any file is opened.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        JarFile jarFile = null;
        try {
            Certificate[] entryCertificates = null;
            // One buffer is reused only to drain each entry; its contents are never inspected.
            byte[] buffer = new byte[8192];
            jarFile = new JarFile(filePath);
            Enumeration<JarEntry> jarFileEntries = jarFile.entries();
            while (jarFileEntries.hasMoreElements()) {
                JarEntry entry = jarFileEntries.nextElement();
                // META-INF holds the manifest and signature files rather than signed content.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Certificate[] certificates;
                InputStream is = null;
                try {
                    is = new BufferedInputStream(jarFile.getInputStream(entry));
                    // Certificates are only available after the entry has been read completely
                    //noinspection StatementWithEmptyBody
                    while (is.read(buffer, 0, buffer.length) != -1) {
                    }
                    certificates = entry.getCertificates();
                } catch (Throwable ignored2) {
                    // A read failure, including a SecurityException from a digest mismatch, counts
                    // as unsigned; the empty array then makes the method return null.
                    certificates = new Certificate[0];
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                Certificate[] jarCertificates = certificates;
                // One unsigned entry is enough to reject the whole jar.
                if (jarCertificates == null || jarCertificates.length == 0) {
                    jarFile.close();
                    return null;
                } else if (entryCertificates == null) {
                    // The first signed entry's certificates become the reference set for all later
                    // entries.
                    entryCertificates = jarCertificates;
                } else {
                    // Each later entry must hold every reference certificate and the same number
                    // of them. For example, a reference of {A} against an entry of {A, B} finds A
                    // but differs in length, so the method returns null.
                    for (int i = 0; i < entryCertificates.length; i++) {
                        boolean found = false;
                        for (Certificate jarCertificate : jarCertificates) {
                            if (entryCertificates[i] != null && entryCertificates[i].equals(jarCertificate)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found || entryCertificates.length != jarCertificates.length) {
                            jarFile.close();
                            return null;
                        }
                    }
                }
            }
            // This is reached without a reference set when the jar holds only directories or
            // META-INF entries.
            if (entryCertificates == null || entryCertificates.length <= 0) {
                try {
                    jarFile.close();
                } catch (IOException e5) {
                }
                return null;
            }
            // With several signers, only the key of the first reference certificate is returned.
            PublicKey publicKey = entryCertificates[0].getPublicKey();
            try {
                jarFile.close();
            } catch (IOException e5) {
            }
            return publicKey;
        } catch (Throwable th) {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e6) {
                }
            }
            return null;
        }
    }

    /**
     * @return 0 = granted, -1 = permission denied or no package, -2 = denied by AppOps
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();

        // A plain PERMISSION_DENIED ends here with -1, and AppOps is never consulted.
        int basicResult = context.checkPermission(permission, pid, uid);
        if (basicResult == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        String op;
        // Below API 23, op stays null, so a granted permission returns 0 without any AppOps check.
        if (Build.VERSION.SDK_INT >= 23) {
            op = AppOpsManagerCompat.permissionToOp(permission);
        } else {
            op = null;
        }
        if (op == null) {
            return 0; // No AppOps op mapped = full access assumed
        }

        // Package name fallback
        if (packageName == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages != null && packages.length > 0) {
                packageName = packages[0];
            } else {
                return -1; // Could not get package name
            }
        }

        // uid came from Process.myUid() above, so isSelf turns on the package name alone. It is
        // true when the context reported a name and false when the name came from the uid
        // fallback, because null never equals that name.
        boolean isSelf = (uid == Process.myUid() && Objects.equals(context.getPackageName(), packageName));

        int opResult;
        if (isSelf) {
            // On API 29 and later, the op is checked without being noted: first for the Binder
            // calling uid, then, only if that gave 0 (MODE_ALLOWED), for this uid with the
            // context's op package name.
            if (Build.VERSION.SDK_INT >= 29) {
                AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                opResult = appOps.checkOpNoThrow(op, Binder.getCallingUid(), packageName);
                if (opResult == 0) {
                    opResult = appOps.checkOpNoThrow(op, uid, context.getOpPackageName());
                }
            } else {
                // Below API 29, the op goes through the proxy note call, which records the access
                // as well as checking it.
                opResult = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
            }
        } else {
            // A package found through the uid fallback takes the proxy note path at every API
            // level.
            opResult = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
        }

        // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED, MODE_DEFAULT or any other mode
        // gives -2.
        if (opResult == AppOpsManager.MODE_ALLOWED) {
            return 0;
        }

        return -2;
    }

    /**
     * Reference types come back unchanged, and each of the nine primitive classes, void included,
     * becomes its wrapper: for example, int gives Integer and void gives Void.
     */
    public static final Class getBoxedClass(KClass kClass) {
        Intrinsics.checkNotNullParameter(kClass, "<this>");
        // Relies on the KClass implementing ClassBasedDeclarationContainer; any other
        // implementation fails this cast.
        Class java = ((ClassBasedDeclarationContainer) kClass).getJClass();
        if (!java.isPrimitive()) {
            return java;
        }
        String name = java.getName();
        // The switch keys on the name's hash code, and each case still compares the full name, so
        // a name that shares a hash falls back to the unwrapped class.
        switch (name.hashCode()) {
            case -1325958191:
                return name.equals("double") ? Double.class : java;
            case 104431:
                if (name.equals("int")) {
                    return Integer.class;
                }
                return java;
            case 3039496:
                if (name.equals("byte")) {
                    return Byte.class;
                }
                return java;
            case 3052374:
                if (name.equals("char")) {
                    return Character.class;
                }
                return java;
            case 3327612:
                if (name.equals("long")) {
                    return Long.class;
                }
                return java;
            case 3625364:
                if (name.equals("void")) {
                    return Void.class;
                }
                return java;
            case 64711720:
                if (name.equals("boolean")) {
                    return Boolean.class;
                }
                return java;
            case 97526364:
                if (name.equals("float")) {
                    return Float.class;
                }
                return java;
            case 109413500:
                if (name.equals("short")) {
                    return Short.class;
                }
                return java;
            default:
                return java;
        }
    }

    /**
     * kotlinx.coroutines uses the context's CoroutineExceptionHandler when one is present, and
     * otherwise the library's global fallback handling.
     */
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    // === MessageSink interface methods ===

    @Override
    public void show(Context context, CharSequence charSequence) {
        // The debuggable bit is worked out once from FLAG_DEBUGGABLE and cached in
        // ToastUtils.debuggable. Calling show before ToastUtils.application is set throws
        // IllegalStateException.
        if (ToastUtils.debuggable == null) {
            Context appContext = ToastUtils.application;
            if (appContext == null) {
                throw new IllegalStateException("Toaster has not been initialized");
            }
            ToastUtils.debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        // In a non-debuggable app, nothing is logged and the message is dropped.
        if (ToastUtils.debuggable) {
            StackTraceElement[] arr = new Throwable().getStackTrace();
            // Walks outward from this frame and logs at the first frame with a line number whose
            // class is not a MessageSink, not ToastUtils, not an interface and not abstract, so
            // the log points at the real caller.
            for (StackTraceElement frame : arr) {
                int lineNumber = frame.getLineNumber();
                // Frames without a positive line number, such as native ones, are passed over.
                if (lineNumber > 0) {
                    String className = frame.getClassName();
                    try {
                        Class<?> cls = Class.forName(className);
                        boolean skipFrame = true;
                        if (!MessageSink.class.isAssignableFrom(cls) && !ToastUtils.class.equals(cls) && !cls.isInterface() && !Modifier.isAbstract(cls.getModifiers())) {
                            skipFrame = false;
                        }
                        if (!skipFrame) {
                            Log.i("Toaster", "(" + frame.getFileName() + ":" + lineNumber + ") " + charSequence.toString());
                            return;
                        }
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be loaded is printed and skipped; if no frame
                        // qualifies, nothing is logged.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Each Symbol is a distinct marker instance; its string only labels it when printed.
     */
    public static final Symbol RESUME_TOKEN = new Symbol("RESUME_TOKEN");

    public static final Symbol EMPTY = new Symbol("EMPTY");

    public static final Symbol OFFER_SUCCESS = new Symbol("OFFER_SUCCESS");

    public static final Symbol OFFER_FAILED = new Symbol("OFFER_FAILED");
    
    public static final Symbol POLL_FAILED = new Symbol("POLL_FAILED");

    /**
     * Position n gives the character for the 5-bit value n, so the values 0 to 31 map to A through
     * Z and then 2 through 7.
     */
    private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567=";

    /**
     * Encodes 5 bytes at a time, because 40 bits split evenly into eight 5-bit groups. A short
     * final block is zero-filled, and only the characters covering its real bits are written. For
     * example, the single byte 0x66 gives groups 12 and 24, so the output is "MY". An empty array
     * yields an empty string.
     */
    public String encodeBase32(final byte[] data) {
        ByteArrayOutputStream base32DataStream = new ByteArrayOutputStream();
        short index = 0;
        int i = 0;
        // Counts the real bytes in the current block; it drops by one for each missing byte and is
        // reset to 5 after every block.
        int validConversion = 5;

        // (length + 4) / 5 rounds the block count up, so 6 bytes give 2 blocks, the second holding
        // one real byte.
        while (i < (data.length + 4) / 5) {
            short[] byteValues = new short[5];

            for (int by = 0; by < 5; by++) {
                int idx = (i * 5) + by;
                if (idx < data.length) {
                    index = data[idx];
                    // Masking with 0xff maps the signed byte to 0 through 255 (for example, -1
                    // becomes 255), so the shifts below see no sign bits.
                    byteValues[by] = (short) (index & 0xff);
                } else {
                    byteValues[by] = 0;
                    validConversion -= 1;
                }
            }

            // Number of padding characters for the number of bytes in this block
            int conversion;
            // 1 byte is 8 bits and needs 2 characters, dropping 6; 2 bytes (16 bits) need 4, 3
            // bytes need 5 and 4 bytes need 7.
            if (validConversion == 1) {
                conversion = 6;
            } else if (validConversion == 2) {
                conversion = 4;
            } else if (validConversion == 3) {
                conversion = 3;
            } else if (validConversion == 4) {
                conversion = 1;
            } else if (validConversion == 5) {
                conversion = 0;
            } else {
                conversion = -1;
            }

            // From here on, index serves as the output position within the block.
            index = 0;
            byte[] base32Values = new byte[8];
            // Each group takes the next 5 bits from the most significant end and may cross a byte
            // boundary: the second group joins the low 3 bits of byte 0 with the top 2 bits of
            // byte 1.
            base32Values[0] = (byte) ((byteValues[0] >> 3) & 31);
            base32Values[1] = (byte) (((byteValues[0] & 7) << 2) | (((byteValues[1] >> 6) & 3)));
            base32Values[2] = (byte) ((byteValues[1] >> 1) & 31);
            base32Values[3] = (byte) (((byteValues[1] & 1) << 4) | (((byteValues[2] >> 4) & 15)));
            base32Values[4] = (byte) (((byteValues[2] & 15) << 1) | (((byteValues[3] >> 7) & 1)));
            base32Values[5] = (byte) ((byteValues[3] >> 2) & 31);
            base32Values[6] = (byte) (((byteValues[3] & 3) << 3) | (((byteValues[4] >> 5) & 7)));
            base32Values[7] = (byte) (byteValues[4] & 31);

            // Only 8 - conversion characters are written, so a short final block ends without '='
            // characters.
            while (index < 8 - conversion) {
                base32DataStream.write(BASE32_ALPHABET.charAt(base32Values[index]));
                index++;
            }

            i++;
            validConversion = 5;
        }

        return new String(base32DataStream.toByteArray());
    }
}
