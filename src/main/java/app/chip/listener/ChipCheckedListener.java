package app.chip.listener;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.a_2;
import com.google.android.material.internal.b_2;
import com.google.android.material.internal.f_2;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        Chip c = chip;
        // Update the group's selection first, then forward to the chip's own listener.
        f_2.a_2<Chip> delegate = c.j;
        // With no delegate attached, group bookkeeping is skipped and only the chip's own listener
        // is notified.
        if (delegate != null) {
            a_2 group = (a_2) (Object) delegate;
            // Checking and unchecking use different calls, and group.a.d() runs only when that
            // call returns true.
            if (isChecked) {
                if (group.a.a(c)) {
                    group.a.d();
                }
            } else {
                b_2 m = group.a;
                if (m.e(c, m.e)) {
                    group.a.d();
                }
            }
        }

        CompoundButton.OnCheckedChangeListener listener = c.i;
        if (listener != null) {
            listener.onCheckedChanged(view, isChecked);
        }
    }

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }
}
