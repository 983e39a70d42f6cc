/*
 * Dialog button handler that, whichever button is clicked, starts the chat through ChatManager and
 * then opens Chat3Activity from the stored MainActivity.
 */
package app.chat.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;

public final class ChatStartListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ChatStartListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // startChat is called before the Intent is launched, so chat setup begins before
        // Chat3Activity opens.
        ChatManager.startChat();
        Intent intent = new Intent(activity, Chat3Activity.class);
        activity.startActivity(intent);
    }
}
