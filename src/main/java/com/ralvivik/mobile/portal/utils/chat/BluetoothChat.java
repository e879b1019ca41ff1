package com.ralvivik.mobile.portal.utils.chat;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.handlers.TitlePageController;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import sama.framework.app.Portlet;

/**
 * Chat with one Bluetooth device. The device list opens first; the chosen device is reached over
 * an RFCOMM socket, each line typed and ended with the Enter key is sent to it, and what it sends
 * back is shown under the earlier lines.
 */
public class BluetoothChat extends Portlet
{
	/** The serial-port service that the other device offers. */
	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static final int REQUEST_CONNECT_DEVICE = 1;

	/** Set by the connection once the socket is open; null until then. */
	volatile OutputStream output;
	private TextView conversation;
	private EditText input;
	private ChatConnection connection;

	protected void onCreate(Bundle savedInstanceState)
	{
		setController(new TitlePageController());
		super.onCreate(savedInstanceState);
		setTitleText("\u06af\u0641\u062a\u06af\u0648\u06cc \u0628\u0644\u0648\u062a\u0648\u062b");
		setContentView(R.layout.bluetooth_chat);
		conversation = (TextView)findViewById(R.id.chatText);
		input = (EditText)findViewById(R.id.chatInput);
		input.setOnEditorActionListener(new EditorActionHandler(this));
		startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
	}

	/**
	 * The device list answers with the chosen address; the connection is made on its own thread.
	 * Leaving the list without a choice leaves the chat unconnected.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == RESULT_OK) {
			String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			try {
				BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
				connection = new ChatConnection(this, socket, device.getName());
				connection.start();
			} catch (IOException e) {
				showLine("\u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f");
			}
		}
	}

	/**
	 * Sends the line to the connected device, shows it and clears the input. Before a connection
	 * it only says that no device is connected; an empty line is not sent.
	 */
	void sendMessage(String message)
	{
		if (output == null) {
			Toast.makeText(this, "\u062f\u0633\u062a\u06af\u0627\u0647\u06cc \u0648\u0635\u0644 \u0646\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
			return;
		}
		if (message.length() > 0) {
			try {
				output.write(message.getBytes("UTF-8"));
				output.flush();
			} catch (IOException e) {
				showLine("\u0627\u062a\u0635\u0627\u0644 \u0642\u0637\u0639 \u0634\u062f");
				return;
			}
			showLine("\u0645\u0646: " + message);
			input.setText("");
		}
	}

	/** Adds one line under the conversation so far. */
	void showLine(String line)
	{
		conversation.append(line + "\n");
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Closing the socket ends the connection's reading loop.
		if (connection != null) {
			connection.close();
		}
	}
}
