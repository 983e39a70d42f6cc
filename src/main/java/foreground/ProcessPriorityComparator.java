/*
 * Orders process tracker entries by descending score, and on equal scores puts foreground entries
 * first. Entries with equal score and the same foreground flag compare as 0.
 */
package foreground;

import java.util.Comparator;

public final class ProcessPriorityComparator implements Comparator {
    public ProcessPriorityComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ProcessTracker.Entry p1 = (ProcessTracker.Entry) o1;
        ProcessTracker.Entry p2 = (ProcessTracker.Entry) o2;
        // The subtraction is p2 minus p1, so higher scores sort earlier; scores 7 and 3 give −4,
        // placing 7 first.
        int result = p2.score - p1.score;
        if (result == 0) {
            boolean p1Foreground = p1.foreground;
            if (p1Foreground && p2.foreground) {
                result = 0;
            } else if (p1Foreground) {
                result = -1;
            } else if (p2.foreground) {
                result = 1;
            }
        }

        return result;
    }
}
