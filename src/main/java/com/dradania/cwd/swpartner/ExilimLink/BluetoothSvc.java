/*
 * Runs an Android bound service that owns one Bluetooth RFCOMM link to a camera and reports its
 * progress to a client handler. A ConnectThread opens the socket and hands its streams to
 * setStreams. It then reports state 4 on success or 6 on failure through setState, which posts
 * message 1 to outHandler. Once the streams are set, connect starts a CameraSession over them, and
 * disconnect and stop tear the session, streams and socket down again. Clients reach the instance
 * through LocalBinder.
 */
package com.dradania.cwd.swpartner.ExilimLink;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothSvc extends Service
{
	/**
	 * UUID passed to createRfcommSocketToServiceRecord when ConnectThread opens the socket.
	 */
	final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Must stay declared above handler: field initializers run in order, so moving it below would
	 * build handler with a null callback.
	 */
	public final Handler.Callback callback = new ServiceHandlerCallback(this);
	BluetoothSocket socket = null;
	ConnectThread workerThread = null;
	private CameraSession connectedThread = null;
	/**
	 * Client handler for state messages; while it is null, sendMessage drops them and returns
	 * false.
	 */
	public Handler outHandler = null;
	String deviceName;
	public final Handler handler = new Handler(callback);
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private final IBinder binder = new LocalBinder(this);
	int state = 0;
	
	/**
	 * Passes the current stream fields, so call this only after the ConnectThread has reported
	 * state 4; before that both fields are null.
	 */
	public CameraSession connect(int i)
	{
		this.connectedThread = new CameraSession(inputStream, outputStream, handler, outHandler, i);
		this.connectedThread.start();
		return this.connectedThread;
	}
	
	/**
	 * The session is flagged to stop and released before its streams are closed; the socket itself
	 * is closed only through workerThread.cancel.
	 */
	void disconnect()
	{
		if (this.connectedThread != null)
		{
			this.connectedThread.running = false;
			this.connectedThread.cancelled = true;
			this.connectedThread = null;
		}

		closeOutputStream();
		closeInputStream();

		if (this.workerThread != null)
		{
			this.workerThread.cancel();
			this.workerThread = null;
		}
	}

	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	public void onCreate()
	{
	}

	public void onDestroy()
	{
		stop();
	}

	public int onStartCommand(Intent intent, int i, int j)
	{
		// The system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	public final void stop()
	{
		disconnect();
		// Assigned directly rather than through setState, so stopping posts no state message.
		state = 0;
	}
	
	final void setState(int i)
	{
		// Posts only on a change: calling setState(4) twice sends one message.
		if (state != i)
		{
			sendMessage(1, i, 0, null);
		}

		state = i;
	}

	final boolean sendMessage(int what, int arg1,
			int arg2, byte[] obj)
	{
		boolean success = false;
		// Any exception while posting is swallowed and leaves the result false.
		if (outHandler != null)
		{
			try
			{
				Message.obtain(outHandler, what, arg1, arg2, obj).sendToTarget();
				success = true;
			}
			catch (Exception e1)
			{
			}
		}
		return success;
	}
	
	private boolean setStreams(BluetoothSocket bluetoothsocket)
	{
		boolean flag = false;
		// Cleared first so that a failure never leaves streams from an earlier socket in place.
		inputStream = null;
		outputStream = null;
		try
		{
			this.inputStream = bluetoothsocket.getInputStream();
			this.outputStream = bluetoothsocket.getOutputStream();
			flag = true;
		}
		catch (Exception exception)
		{
			// If the input stream was obtained but getting the output stream threw, this closes
			// the input stream and the method returns false.
			closeInputStream();
			closeOutputStream();
		}
		return flag;
	}
	
	private void closeInputStream()
	{
		if (this.inputStream != null)
		{
			try
			{
				inputStream.close();
			}
			catch (Exception exception) { }
				
			// Nulled even when close fails, so a second call does nothing.
			this.inputStream = null;
		}
	}

	private void closeOutputStream()
	{
		if (this.outputStream != null)
		{
			try
			{
				outputStream.close();
			}
			catch (Exception exception) { }
				
			this.outputStream = null;
		}
	}

	/**
	 * Returned by onBind so that a bound client can reach this service through the field.
	 */
	public static class LocalBinder extends Binder
	{
		final BluetoothSvc service;

		public LocalBinder(BluetoothSvc bluetoothsvc)
		{
			service = bluetoothsvc;
		}
	}

	/**
	 * Connects an RFCOMM socket to the camera at the address with the SPP UUID and hands its streams to
	 * the service: state 4 once they are set, 6 when the connection fails.
	 */
	static class ConnectThread extends Thread
	{
		private final BluetoothSvc service;
		private final String address;

		ConnectThread(BluetoothSvc service, String address)
		{
			this.service = service;
			this.address = address;
		}

		@Override
		public void run()
		{
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			try
			{
				// A running discovery slows the connection down.
				adapter.cancelDiscovery();
				service.socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(service.sppUuid);
				service.socket.connect();
				if (service.setStreams(service.socket))
				{
					service.setState(4);
					return;
				}
			}
			catch (Exception e)
			{
			}
			// Reached on any exception or when setStreams fails; the socket is closed before state
			// 6 is reported.
			cancel();
			service.setState(6);
		}

		void cancel()
		{
			try
			{
				// Close errors are ignored, and the socket field keeps its reference after
				// closing.
				if (service.socket != null)
					service.socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}
}
