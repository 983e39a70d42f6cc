/*
 * A stateless cancel handler that does nothing; having no fields, the one shared INSTANCE serves
 * every picker.
 */
package personui;

import android.content.DialogInterface;

/**
 * The birthday picker closed without a choice: nothing changes.
 */
public final class DatePickerCancelListener implements DialogInterface.OnCancelListener {
    public static final DatePickerCancelListener INSTANCE = new DatePickerCancelListener();

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
