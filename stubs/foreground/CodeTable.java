// Stand-in for the helios code table of Baidu's security SDK (mshield), not served by any registry: its codes (none here).
package foreground;

public final class CodeTable {
    public static int[] codes = new int[0];
}
