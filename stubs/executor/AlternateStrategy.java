// Stand-in for the CPU filter of Baidu's security SDK (mshield), not served by any registry: accepts the cpuN entries of /sys/devices/system/cpu.
package executor;

import java.io.File;
import java.io.FileFilter;

public final class AlternateStrategy implements FileFilter {
    @Override
    public boolean accept(File file) {
        return file.getName().matches("cpu[0-9]+");
    }
}
