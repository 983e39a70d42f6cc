/*
 * Formats the picker's selection for the birthday row and marks the person screen as changed; the
 * picker argument is accepted but not kept.
 */
package personui;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.velvavan.tec.ui.activity.person.PersonActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 确定 of the birthday picker: the picked day (UTC midnight, as the picker gives it) goes to the
 * birthday row as yyyy-MM-dd.
 */
public final class DatePickerCallback implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final PersonActivity activity;

    public DatePickerCallback(PersonActivity activity, MaterialDatePicker<Long> picker) {
        this.activity = activity;
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Formatting in UTC matches the picker's UTC-midnight value; a zone west of UTC would show
        // the previous day, for example 1969-12-31 instead of 1970-01-01 for 0 ms.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        activity.birthdayItem.setRightText(format.format(new Date(selection)));
        activity.hasChanges = true;
    }
}
