package com.ralvivik.mobile.portal.utils.chat;

/**
 * Shows one line in the chat; posted to the UI thread by the connection.
 */
final class ChatLineTask implements Runnable
{
	private BluetoothChat chat;
	private String line;

	ChatLineTask(BluetoothChat chat, String line)
	{
		this.chat = chat;
		this.line = line;
	}

	public final void run() {
		chat.showLine(line);
	}
}
