// Stand-in for the Baidu map SDK's gesture event (not served by any registry) that the pinch gesture
// posts; it carries nothing.
package status;

public class SessionTracker {
}
