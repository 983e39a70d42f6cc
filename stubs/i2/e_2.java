// Stand-in for the Baidu map SDK's map status object (obfuscated, not served by any registry): the
// zoom level a.
package i2;

public class e_2 {
    public float a;
}
