package com.ralvivik.mobile.portal.utils.chat;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
    private BluetoothChat chat;

    EditorActionHandler(BluetoothChat bluetoothChat) {
        this.chat = bluetoothChat;
    }

    /**
     * Passes the text on only for IME_NULL with a key-up event. It returns true in every case, so
     * the action is always consumed.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
        	chat.sendMessage(textView.getText().toString());
        }
        Log.i("BluetoothChat", "END onEditorAction");
        return true;
    }
}
