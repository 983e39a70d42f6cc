/*
 * Reports whether the current process runs as 64-bit. On API levels above 22 it asks the platform
 * directly; on older ones it scans the process's memory map for the 64-bit libc path. A missing
 * map file or any error counts as not 64-bit.
 */
package app.util2;

import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class ArchUtil {

  public static boolean is64Bit() {
    if (Build.VERSION.SDK_INT > 22) {
      return Process.is64Bit();
    }
    // Older systems: look for the 64-bit libc in this process's memory maps.
    BufferedReader reader = null;
    try {
      String fileName = "/proc/" + Process.myPid() + "/maps";
      File mapFile = new File(fileName);
      if (!mapFile.exists() || mapFile.isDirectory()) {
        return false;
      }
      reader = new BufferedReader(new FileReader(mapFile));
      String line;
      while ((line = reader.readLine()) != null) {
        // Any line containing the path counts, and the scan stops at the first match.
        if (line.contains("/system/lib64/libc.so")) {
          return true;
        }
      }
      return false;
    } catch (Throwable t) {
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException e) {
      }
    }
    return false;
  }
}
