package app.chip.listener;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.MaterialCheckable;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;
    // The chip's group delegate and its own listener; Chip keeps both private, so they are held here.
    public MaterialCheckable.OnCheckedChangeListener<Chip> internalListener;
    public CompoundButton.OnCheckedChangeListener listener;

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Update the group's selection first, then forward to the chip's own listener.
        MaterialCheckable.OnCheckedChangeListener<Chip> delegate = internalListener;
        // With no delegate attached, group bookkeeping is skipped and only the chip's own listener
        // is notified.
        if (delegate != null) {
            // The group checks or unchecks the chip and, when its selection changed, reports it.
            delegate.onCheckedChanged(chip, isChecked);
        }

        CompoundButton.OnCheckedChangeListener listener = this.listener;
        if (listener != null) {
            listener.onCheckedChanged(view, isChecked);
        }
    }

    public ChipCheckedListener(Chip chip) {
        this.chip = chip;
    }
}
