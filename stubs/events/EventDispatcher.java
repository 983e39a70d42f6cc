// Stand-in for the Baidu map SDK's event bus (not served by any registry); nothing subscribes to it
// here, so a posted event reaches no one.
package events;

public class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();

    public void post(Object event) {
    }
}
