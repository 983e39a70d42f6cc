// Stand-in for the Baidu map SDK's map callback (not served by any registry), a marker type.
package callback;

public interface MapCallback {
}
