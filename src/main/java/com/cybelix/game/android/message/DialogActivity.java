/*
 * Runs a Command described by its launching intent: EXTRA_COMMAND_ACTION names the command and
 * EXTRA_COMMAND_VALUE carries its JSON. The activity registers itself as the command's completion
 * listener and finishes when told. It finishes at once when the intent has no action or anything
 * throws. A positive EXTRA_MESSAGE_ID removes that message from MessagesStore once the command has
 * started.
 */
package com.cybelix.game.android.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybelix.game.android.message.model.Command;
import com.cybelix.game.android.message.model.OnCompletedListener;

import org.json.JSONObject;

public class DialogActivity extends Activity implements OnCompletedListener {

    public static final String EXTRA_MESSAGE_ID = "message_id";

    public static final String EXTRA_COMMAND_ACTION = "command_action";
    public static final String EXTRA_COMMAND_VALUE = "command_value";
    public static final String EXTRA_IS_CLEARING_INTENT = "is_deleting_intent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        processIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Intents delivered to an already running instance take the same path as the launching
        // one.
        processIntent(intent);
    }

    private void processIntent(Intent intent) {
        if (intent.hasExtra(EXTRA_COMMAND_ACTION)) {
            String commandAction = intent.getStringExtra(EXTRA_COMMAND_ACTION);
            try {
                // EXTRA_COMMAND_VALUE must hold JSON object text. A malformed value throws, and
                // the activity finishes without running anything.
                Command cmd = Command.parse(commandAction, new JSONObject(intent.getStringExtra(EXTRA_COMMAND_VALUE)));
                // The listener is set before execute, so completion reported at any point, even
                // from within execute, reaches onCompleted.
                cmd.setCompletedListener(this);
                cmd.execute(this);
                
                // The default 0 means no message id, so nothing is deleted; deletion happens only
                // if parsing and execute did not throw.
                final int messageId = intent.getIntExtra(EXTRA_MESSAGE_ID, 0);
                if (messageId > 0) {
                    MessagesStore.getInstance().deleteMessage(messageId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCompleted() {
        finish();
    }
}
