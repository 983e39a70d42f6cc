/*
 * A stateless click handler that does nothing; having no fields, the one shared INSTANCE serves
 * every picker.
 */
package personui;

import android.view.View;

/**
 * 取消 of the birthday picker: nothing changes.
 */
public final class DatePickerNegativeListener implements View.OnClickListener {
    public static final DatePickerNegativeListener INSTANCE = new DatePickerNegativeListener();

    @Override
    public void onClick(View v) {
    }
}
