// Stand-in for the work task base of Baidu's security SDK (mshield), not served by any registry: a task to run.
package work;

public abstract class BaseWorkTask implements Runnable {
}
