// Stand-in for the process tracker of Baidu's security SDK (mshield), not served by any registry: a tracked process's score and whether it is in the foreground.
package foreground;

public final class ProcessTracker {
    public static final class Entry {
        public int score;
        public boolean foreground;
    }
}
