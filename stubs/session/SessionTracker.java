// Stand-in for a state holder of Baidu's security SDK (mshield), not served by any registry: used as a type only.
package session;

public class SessionTracker {
}
