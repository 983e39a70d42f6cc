// Stand-in for the statistics task of Baidu's security SDK (mshield), not served by any registry: it reports its type.
package app.tasks;

import executor.PriorityTask;

public final class StatsTask extends PriorityTask {
    private final StatReporter host;
    private final int type;

    public StatsTask(StatReporter host, int type) {
        this.host = host;
        this.type = type;
    }

    @Override
    public void execute() {
        host.report(type);
    }
}
