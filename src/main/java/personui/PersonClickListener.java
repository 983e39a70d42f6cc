package personui;

import android.view.View;

/**
 * 取消 of the birthday picker: nothing changes.
 */
public final class PersonClickListener implements View.OnClickListener {
    public static final PersonClickListener INSTANCE = new PersonClickListener();

    @Override
    public void onClick(View v) {
    }
}
