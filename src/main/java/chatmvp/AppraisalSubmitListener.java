/*
 * The input views are captured at construction but read only on click, so the values sent are
 * those on screen at that moment.
 */
package chatmvp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;

/**
 * The appraisal dialog's submit button: hands the stars (whole) and the text to the chat screen.
 */
public final class AppraisalSubmitListener implements DialogInterface.OnClickListener {
    public final ChatMessageView view;
    public final EditText editText;
    public final RatingBar ratingBar;

    public AppraisalSubmitListener(ChatMessageView view, EditText editText, RatingBar ratingBar) {
        this.view = view;
        this.editText = editText;
        this.ratingBar = ratingBar;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast truncates, so 3.5 stars arrive as 3 and 0.5 as 0.
        view.setAppraisal((int) ratingBar.getRating(), editText.getText().toString());
    }
}
