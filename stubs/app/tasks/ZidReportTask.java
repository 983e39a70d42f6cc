// Stand-in for the zid report task of Baidu's security SDK (mshield), not served by any registry: it reports the zid, now when it is the first one.
package app.tasks;

import executor.PriorityTask;

public final class ZidReportTask extends PriorityTask {
    private final StatReporter host;
    private final int type;
    private final int first;

    public ZidReportTask(StatReporter host, int type, int first) {
        this.host = host;
        this.type = type;
        this.first = first;
    }

    @Override
    public void execute() {
        host.report(type, first == 1);
    }
}
