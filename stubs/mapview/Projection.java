// Stand-in for the Baidu map SDK's Projection (not served by any registry): the screen-to-map
// projection type.
package mapview;

public interface Projection {
}
