/*
 * Joins Runnable and Comparable so one task can be run by a pool and ordered by a priority queue.
 */
package executor;

public interface PriorityRunnable<T> extends Comparable<T>, Runnable {
}
