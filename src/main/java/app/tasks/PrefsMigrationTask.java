/*
 * Runs in one of two modes set by the constructor's taskId. Mode 0 rewrites two stored identifiers
 * through PrefStore. Any other mode keeps a derived value in the "msfffppcfg" preferences in step
 * with the cached "arid" value. Each value passes through TimeUtils.transform before it is stored.
 * Failures are swallowed inside execute, so a step that throws leaves the later steps in the same
 * try block undone.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import calverex.CalveRex;
import app.prefs.PrefStore;
import executor.PriorityTask;
import util.TimeUtils;

public final class PrefsMigrationTask extends PriorityTask {

	public final int mode;
	
	public final StatReporter host;

	@Override
	public final void execute() {
		switch (mode) {
		case 0:
			Context context = host.context;
			try {
				final PrefStore prefs = new PrefStore(context);
				// Missing keys read as empty, and the two checks below leave empty values
				// untouched.
				String id = prefs.preferences.getString("m_s_i_id", "");
				String ccId = prefs.preferences.getString("m_s_i_cc_id", "");
				
				if (TextUtils.isEmpty(id) == false) {
					// The stored value is replaced by its transformed form; the second key is
					// handled the same way through setCcId.
					id = TimeUtils.transform(id);
					prefs.setId(id);
				}
				
				if (TextUtils.isEmpty(ccId) == false) {
					ccId = TimeUtils.transform(ccId);
					prefs.setCcId(ccId);
				}
				
				final String newId = "";
				final String newCcId = "";
				if (TextUtils.isEmpty(newId) == false) {
					if (TextUtils.isEmpty(newCcId) == false) {
						if (!id.equals(TimeUtils.transform(newId))
								|| !ccId.equals(TimeUtils.transform(newCcId))) {
							prefs.setDirty(true);
							prefs.setId(TimeUtils.transform(newId));
							prefs.setCcId(TimeUtils.transform(newCcId));
						}
					}
					else {
						if (!id.equals(TimeUtils.transform(newId))) {
							prefs.setDirty(true);
							prefs.setId(TimeUtils.transform(newId));
							prefs.setCcId(newCcId);
						}
					}
				}
				else {
					if (TextUtils.isEmpty(newCcId) == false) {
						if (!ccId.equals(TimeUtils.transform(newCcId))) {
							prefs.setDirty(true);
							prefs.setId(newId);
							prefs.setCcId(TimeUtils.transform(newCcId));
						}
					} else {
						if (TextUtils.isEmpty(id) == false) {
							prefs.setDirty(true);
							prefs.setId(newId);
							prefs.setCcId(newCcId);
						}
					}
				}
				
			} catch (Throwable ignored) {
				;
			}
			break;
		default:
			context = host.context;
			SharedPreferences sp = null;
			SharedPreferences.Editor editor = null;
			try {
				// MODE_MULTI_PROCESS asks Android to reload the file on access when another
				// process has written to it.
				sp = context.getSharedPreferences("msfffppcfg", Context.MODE_MULTI_PROCESS);
				editor = sp.edit();
			} catch (Throwable ignored) {
				;
			}

			try {
				String gaid = sp.getString("g_a_i_m", "");
				// The cached value may be null or empty. It is normalised to "" below, so the "" +
				// aid concatenation yields "" rather than "null".
				String aid = CalveRex.getInstance(context).getCachedValue("arid");
				
				final String newAid = "";
				
				if (TextUtils.isEmpty(newAid) == false) {
					aid = newAid;
				}
				if (TextUtils.isEmpty(aid)) {
					aid = "";
				}

				// On the first run, the derived value is stored only if it is non-empty, and no
				// event is reported.
				if (TextUtils.isEmpty(gaid)) {	
					gaid = TimeUtils.transform("" + aid);
					if (TextUtils.isEmpty(gaid) == false) {
						editor.putString("g_a_i_m", gaid);
						try {
							editor.commit();
						} catch (Throwable ignored) {
							;
						}
					}
				} else {
					// On later runs the value is recomputed; if it differs from the stored one, it
					// is overwritten and event 3 is reported with true.
					String newGaid = TimeUtils.transform("" + aid);
					if (!TextUtils.equals(gaid, newGaid)) {
						editor.putString("g_a_i_m", newGaid);
						try {
							editor.commit();
						} catch (Throwable ignored) {
							;
						}
						
						StatReporter.getInstance(context).report(3, true);
					}
				}
				
				// This marker is written after either branch, even when the derived value did not
				// change.
				editor.putBoolean("s_ai_n_c_f", true);
				try {
					editor.commit();
				} catch (Throwable ignored) {
					;
				}
			} catch (Throwable ignored) {
				;
			}
			break;
		}
	}

	/**
	 * A taskId of 0 selects the identifier rewrite; any other value selects the derived-value
	 * sync.
	 */
	public PrefsMigrationTask(final StatReporter host, final int taskId) {
		this.mode = taskId;
		this.host = host;
	}

}
