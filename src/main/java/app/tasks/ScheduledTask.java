/*
 * Starts a new WorkRunner on the host's context, with the given kind and level, whenever the
 * executor runs the task.
 */
package app.tasks;

import executor.PriorityTask;

public final class ScheduledTask extends PriorityTask {
	
	public final StatReporter host;

	public final int kind;
	
	public final int level;

	@Override
	public final void execute() {
		// Each execution starts its own runner, so running the task twice starts two runners.
		new WorkRunner(host.context, kind, level).start();
	}

	public ScheduledTask(final StatReporter host, final int kind, final int level) {
		super();
		this.host = host;
		this.kind = kind;
		this.level = level;
	}

}
