package com.ralvivik.mobile.portal.utils.chat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The chat's link to its device: connects the socket, hands its output to the chat, then shows
 * each piece of text the device sends until the socket closes.
 */
final class ChatConnection extends Thread
{
	private BluetoothChat chat;
	private BluetoothSocket socket;
	private String deviceName;

	ChatConnection(BluetoothChat chat, BluetoothSocket socket, String deviceName)
	{
		this.chat = chat;
		this.socket = socket;
		this.deviceName = deviceName;
	}

	public final void run() {
		// A running search slows the connection down.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		try {
			socket.connect();
		} catch (IOException e) {
			chat.runOnUiThread(new ChatLineTask(chat, "\u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f"));
			return;
		}
		try {
			chat.output = socket.getOutputStream();
			chat.runOnUiThread(new ChatLineTask(chat, "\u0648\u0635\u0644 \u0634\u062f: " + deviceName));
			Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
			char[] buffer = new char[1024];
			int count;
			// read blocks until the device sends something and gives -1 once the stream ends.
			while ((count = in.read(buffer)) > 0) {
				chat.runOnUiThread(new ChatLineTask(chat, deviceName + ": " + new String(buffer, 0, count)));
			}
		} catch (IOException e) {
		}
		chat.output = null;
		chat.runOnUiThread(new ChatLineTask(chat, "\u0627\u062a\u0635\u0627\u0644 \u0642\u0637\u0639 \u0634\u062f"));
	}

	final void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
