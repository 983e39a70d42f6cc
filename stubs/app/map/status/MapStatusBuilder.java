// Stand-in for the Baidu map SDK's MapStatus.Builder (not served by any registry), used as a type
// only.
package app.map.status;

public class MapStatusBuilder {
}
