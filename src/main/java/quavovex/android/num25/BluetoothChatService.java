/*
 * Runs a small Bluetooth RFCOMM state machine: start() listens, connect() dials a device, and
 * whichever side succeeds first hands its socket to connected(), which starts the reading thread.
 * All three worker threads share the service's lock and fields. A thread calls connected() or
 * connectionLost() only while it is still the current one, so a replaced thread cannot tear down a
 * newer link. After a failed connect or a dropped link the service goes back to listening.
 */
package quavovex.android.num25;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bluetooth link between two phones for the battle mode. One thread listens for an incoming
 * connection, one connects to a chosen device and one reads the connected socket. Every state
 * change goes to the handler as Const.MSG_STATE_CHANGE with arg1 = state, and every read as
 * Const.MSG_READ with arg1 = byte count and obj = the bytes.
 */
public class BluetoothChatService {

	/**
	 * Both phones must register and dial the same name and UUID, or accept() never pairs them.
	 */
	private static final String NAME = "Num25";
	private static final UUID APP_UUID = UUID.fromString("6f1c2a4e-25d3-4b8a-9c61-0e5a7d3b2f25");

	public static final int STATE_NONE = 0;			// 何もしていない
	public static final int STATE_LISTEN = 1;		// 接続待ち
	public static final int STATE_CONNECTING = 2;	// 接続中
	public static final int STATE_CONNECTED = 3;	// 接続完了

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
		mState = STATE_NONE;
	}

	/**
	 * Posts a message on every call, even when the state is unchanged.
	 */
	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(Const.MSG_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * 接続待ちを開始する
	 */
	public synchronized void start() {
		// Drops any pending or open link but keeps an accept thread that is already listening.
		cancelConnectThreads();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * 指定デバイスへ接続する
	 */
	public synchronized void connect(BluetoothDevice device) {
		// The accept thread keeps listening meanwhile, so an incoming link can still win the race.
		cancelConnectThreads();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	// 接続完了、以前の接続と待ちを置き換える
	private synchronized void connected(BluetoothSocket socket) {
		// Cleared without cancel(): this thread's socket is the one being handed over, and closing
		// it would end the new link.
		mConnectThread = null;
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
		}
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnectThreads();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		setState(STATE_NONE);
	}

	/**
	 * 接続中の相手へ送信する（未接続の場合は送らない）
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			// Only the thread reference is read under the lock; the blocking socket write then
			// runs without holding it.
			if (mState != STATE_CONNECTED) return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Not synchronized itself; every caller already holds the service lock.
	 */
	private void cancelConnectThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	// 接続失敗・切断：0を通知して、接続待ちに戻る
	private synchronized void connectionLost(Thread thread) {
		// A thread cancelled by start() or connect() still fails and calls here; without this
		// check it would reset the newer connection.
		if (thread != mConnectThread && thread != mConnectedThread) return;
		mConnectThread = null;
		mConnectedThread = null;
		// Two messages follow: NONE here, then LISTEN from start().
		setState(STATE_NONE);
		start();
	}

	/**
	 * Errors on close are ignored; the socket is being discarded anyway.
	 */
	private static void close(Closeable socket) {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			try {
				// If this fails the server socket stays null and run() returns at once.
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, APP_UUID);
			} catch (IOException e) {
			}
		}

		public void run() {
			if (mmServerSocket == null) return;
			try {
				// Blocks until a peer connects; cancel() closes the server socket, which makes
				// this throw and ends the thread.
				BluetoothSocket socket = mmServerSocket.accept();
				synchronized (BluetoothChatService.this) {
					// A replaced accept thread closes the socket it accepted instead of taking
					// over.
					if (mAcceptThread == this) {
						connected(socket);
						return;
					}
				}
				close(socket);
			} catch (IOException e) {
			}
		}

		void cancel() {
			close(mmServerSocket);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		public void run() {
			// Cancels any ongoing device discovery before dialing.
			mAdapter.cancelDiscovery();
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(APP_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				close(mmSocket);
				// Ignored by connectionLost if this thread was already replaced.
				connectionLost(this);
				return;
			}
			synchronized (BluetoothChatService.this) {
				// A connect that finishes after start() or a newer connect() cleared this thread
				// is dropped.
				if (mConnectThread == this) {
					connected(mmSocket);
					return;
				}
			}
			close(mmSocket);
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		public void run() {
			try {
				InputStream in = mmSocket.getInputStream();
				while (true) {
					// 受信ごとに新しいバッファ（ハンドラーが読む前に上書きされないように）
					byte[] buffer = new byte[1024];
					// Blocks until data arrives; returns -1 at end of stream and throws once
					// cancel() closes the socket.
					int bytes = in.read(buffer);
					if (bytes < 0) break;
					// Only the first arg1 bytes of obj are valid; the rest of the 1024-byte array
					// is zeros.
					mHandler.obtainMessage(Const.MSG_READ, bytes, -1, buffer).sendToTarget();
				}
			} catch (IOException e) {
			}
			// Reached on end of stream or a read error, including a close by cancel().
			connectionLost(this);
		}

		void write(byte[] buffer) {
			try {
				mmSocket.getOutputStream().write(buffer);
			} catch (IOException e) {
				// A failed send is treated like a dropped link.
				connectionLost(this);
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}
}
