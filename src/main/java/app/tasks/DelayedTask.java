/*
 * Runs in one of two modes chosen by the constructor: mode 0 starts a WorkRunner on the host's
 * context with the delay, and mode 1 sleeps and then reports event 7 through StatReporter.
 */
package app.tasks;

import android.content.Context;

import executor.PriorityTask;

public final class DelayedTask extends PriorityTask {

	public final int mode;
	
	public final int delaySeconds;

	public final Object owner;
	
	@Override
	public final void execute() {
		switch(mode) {
		case 0:
			new WorkRunner(((StatReporter)owner).context, delaySeconds).start();
			break;
		default:
			try {
				// This blocks the executing thread; for example, a delaySeconds of 5 sleeps 5000
				// ms.
				Thread.sleep(delaySeconds * 1000);
				StatReporter.getInstance(((Context)owner)).report(7);
			} catch (InterruptedException interrupted) {
				// The interrupt flag is restored so the caller can still see the interruption, and
				// the report is skipped.
				Thread.currentThread().interrupt();
			} catch (Throwable ignored) {
				;
			}
			break;
		}
	}
	
	public DelayedTask(final StatReporter host, final int delaySeconds) {
		super();
		this.mode = 0;
		this.owner = host;
		this.delaySeconds = delaySeconds;
	}
	
	public DelayedTask(final int delaySeconds, final Context context) {
		super();
		this.mode = 1;
		this.delaySeconds = delaySeconds;
		this.owner = context;
	}
}
