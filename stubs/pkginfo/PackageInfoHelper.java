// Stand-in for the package info helper of Baidu's security SDK (mshield), not served by any registry: a package's info, or null when it cannot be had.
package pkginfo;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageInfoHelper {
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }
}
