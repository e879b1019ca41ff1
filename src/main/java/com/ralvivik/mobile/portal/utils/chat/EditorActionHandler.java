package com.ralvivik.mobile.portal.utils.chat;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
    private BluetoothChat chat;

    EditorActionHandler(BluetoothChat bluetoothChat) {
        this.chat = bluetoothChat;
    }

    /**
     * Passes the text on only for action id 0 with key action 1. It returns true in every case, so
     * the action is always consumed.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == 0 && keyEvent.getAction() == 1) {
        	chat.sendMessage(textView.getText().toString());
        }
        Log.i("BluetoothChat", "END onEditorAction");
        return true;
    }
}
