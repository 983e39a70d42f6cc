package personui;

import android.content.DialogInterface;

/**
 * The birthday picker closed without a choice: nothing changes.
 */
public final class PersonCancelListener implements DialogInterface.OnCancelListener {
    public static final PersonCancelListener INSTANCE = new PersonCancelListener();

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
