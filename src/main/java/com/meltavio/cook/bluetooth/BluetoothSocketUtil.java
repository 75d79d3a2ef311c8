/*
 * Keeps one shared connection to a Bluetooth device. connect tears down any attempt or link in
 * progress and starts a ConnectThread, which on success passes its socket to connected. connected
 * starts a ConnectedThread and sets STATE_CONNECT_SUCCESSED. Every change made through setState is
 * broadcast as "broadcast_bluetooth_message" with the type and state, plus the fail count when
 * connected. write and sendMessage send only while connected. The state, adapter and retry fields
 * are static and shared with the thread classes of this package.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.bluetooth.util.StringUtil;

import java.util.UUID;

import unnamed.SendMessageThread;

/**
 * 负责和服务端建立连接 单例
 *
 */
public class BluetoothSocketUtil {
	//当前状态:休眠
	public static final int STATE_NONE = 0;
	//当前状态:侦听，一般不用
	public static final int STATE_LISTEN = 1;
	//当前状态:发起请求，向客户端建立连接
	public static final int STATE_CONNECTING = 2;
	//当前状态:已建立连接
	public static final int STATE_CONNECT_SUCCESSED = 3;
	//当前状态: 数据发送成功
	public static final int STATE_FILE_SEND_SUCCESS = 5;
	//当前状态:数据发送失败
	public static final int STATE_FILE_SEND_FAIL = 4;
	//当前状态:成功接收
	public static final int FILE_ACCEPT_SUCCESS = 6;
	//当前状态:接收失败
	public static final int FILE_ACCEPT_FAIL = 7;
	//当前状态:连接失败
	public static final int STATE_CONNECT_FAILURE = 9;
	//当前状态:等待重连
	public static final int STATE_WAIT_CONNECT=10;
	//当前状态:手机蓝牙关闭
	public static final  int STATE_BLUETOOTH_CLOSE=11;
	//当前状态:断开连接
	public static final int STATE_DISCONNECT=12;
	//当前状态: 连接取消
	public static final  int STATE_CONNECT_CANCEL=13;


	public static BluetoothAdapter mAdapter;



	// Serial port profile UUID
	static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Reset to 0 when a ConnectThread starts and raised by one per failed attempt. It is sent as
	 * "diagnosis" only with STATE_CONNECT_SUCCESSED, so 2 means the third attempt succeeded.
	 */
	static int connectFailCount=0;//连接失败次数
	/**
	 * While true, a failed attempt ends ConnectThread with STATE_DISCONNECT instead of retrying.
	 */
	static public boolean isConncetingChangeKitchenWare = false;//切换厨具标识
	/**
	 * Pause between attempts, in ms. It is 0 when a ConnectThread starts and 1000 after each
	 * failure.
	 */
	public static long conncetInterval=0;
	public static int STATE_CONNECTING_CURRENT_COUNT = 0;//当前连接中次数
	public static int STATE_CONNECTING_TOTAL_COUNT = 10;//连接总次数
	/**
	 * Checked before each attempt. When true, ConnectThread returns without changing the state.
	 */
	public static boolean isTimeOut=false;
	private static BluetoothSocketUtil instance=null;
	public ConnectThread mConnectThread;
	private ConnectedThread connectedThread;
	// Address of the device being connected
	String deviceAddress = "";
	// Member fields
	public static int mState ;

	/**
	 * mAdapter is assigned only on the first call. ConnectThread.run reads it, so this must run
	 * before any connect.
	 */
	public static BluetoothSocketUtil getInstance(){
		// The first call creates the instance and reads the default adapter, which is null on a
		// device without Bluetooth.
		if(instance==null){
			instance=new BluetoothSocketUtil();
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		return instance;
	}


	private BluetoothSocketUtil() {
	}
	
	/**
	 * Static, so this locks the class object, not the instance that connect, connected and stop
	 * lock. Every call broadcasts "change" with the new state.
	 */
	public synchronized static void setState(int state) {
		Log.d("BluetoothChatService", "setState() " + mState + " -> " + state);
		mState = state;
		
		// The broadcast reads mState, so it carries the state just set.
		sentBroadcaseState("change");

	}

	/**
	 * Return the current connection state. */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * A ConnectThread still connecting or waiting to retry is ended, any live ConnectedThread is
	 * cancelled, and a new ConnectThread is always started for the device.
	 */
	public synchronized void connect(BluetoothDevice device) {
		Log.d("BluetoothChatService", "connect to: " + device);
		Log.d("BluetoothChatService", "connect to: " + null);

		System.out.println("开始启动连接线程");
		// Only STATE_CONNECTING and STATE_WAIT_CONNECT have a ConnectThread to end. In any other
		// state an old mConnectThread reference is simply replaced below.
		if (mState == STATE_CONNECTING) {
			if (mConnectThread != null) {
				System.out.println("当前状态为正在连接时");
				// Closing its socket ends its attempt, and the interrupt ends it at its retry wait.
				mConnectThread.cancel();
				mConnectThread.interrupt();
			}
			System.out.println("当前线程为正在连接取消当前连接线程");

		}


		if(mState==STATE_WAIT_CONNECT){
			System.out.println("连接线程="+mConnectThread);
			if(mConnectThread!=null){
				System.out.println("设置取消连接标志位");

				System.out.println("设置终止连接线程");
				// Wakes the retry wait in ConnectThread.run, which then returns instead of trying
				// again.
				mConnectThread.interrupt();
			}
			System.out.println("当前线程为等待连接状态是，中断当前连接线程");
		}
		// The live link is cancelled before the new attempt starts, so only one connection is held
		// at a time.
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

		// Start the thread to connect with the given device
		mConnectThread = new ConnectThread(this, device);
		
		System.out.println("启动连接进程，设置连接线程="+mConnectThread);
		mConnectThread.start();

	}


	/**
	 * Start the ConnectedThread to begin managing a Bluetooth connection
	 * @param socket The BluetoothSocket on which the connection was made
	 * @param device The BluetoothDevice that has been connected
	 */
	public synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device) {
		Log.d("BluetoothChatService", "connected");
		System.out.println("blue order connected");
		// ConnectThread.run sets mConnectThread to null before calling here, so this cancel never
		// closes the socket being handed over.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// Any earlier ConnectedThread is cancelled first, so at most one is held.
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}


		connectedThread = new ConnectedThread(this, socket);
		connectedThread.start();

		System.out.println("blue STATE_CONNECT_SUCCESSED");
		System.out.println("mConnectedThread="+connectedThread);
		// The state is set only after the thread has started, so write can use connectedThread as
		// soon as it sees STATE_CONNECT_SUCCESSED; both run under the instance lock.
		setState(STATE_CONNECT_SUCCESSED);


	}

	/**
	 * Stop all threads
	 */
	public synchronized void stop() {
		Log.d("BluetoothChatService", "stop");

		// Unlike close and stopConnectWithoutNew, stop leaves mState unchanged and sends no
		// broadcast.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}

	}public synchronized void close() {
		Log.d("BluetoothChatService", "stop");

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		// The state is broadcast only after both threads are cancelled.
		setState(STATE_BLUETOOTH_CLOSE);

	}
	

	/**
	 * Stop all threads
	 */
	public synchronized void stopConnectWithoutNew() {

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
		// Unlike stop, this resets the state to STATE_NONE and broadcasts it.
		setState(STATE_NONE);

	}

	public void write(byte[] out) {
		// Does nothing unless connected. The lock is held through the stream write, so the other
		// synchronized methods wait for it.
		synchronized (this) {
			if (mState != STATE_CONNECT_SUCCESSED)
				return;

			ConnectedThread r = connectedThread;
			System.out.println("syn 2 r="+r);
			System.out.println("syn 2 out="+out);
			r.write(out);
		}
	}

	/**
	 * Marks the connection as lost.
	 */
	final void setDisconnected() {
		// Assigns mState directly, so unlike setState no broadcast is sent and listeners are not
		// told.
		mState = STATE_DISCONNECT;

	}

	public static void sentBroadcaseState(String type) {
		Intent intent = new Intent();
		intent.setAction("broadcast_bluetooth_message");
		intent.putExtra("message_type", type);
		intent.putExtra("message_state", mState);
		if (mState == STATE_CONNECT_SUCCESSED){
			intent.putExtra("diagnosis", connectFailCount);
		}
		// MyApplication.myContext must already be set, because every setState sends through it.
		MyApplication.myContext
				.sendBroadcast(intent);

	}

	/**
	 * message is a hex string and an empty one is ignored. Each non-empty message is sent on its
	 * own SendMessageThread. A null message throws at length().
	 */
	public void sendMessage(String message) {

		System.out.println("bluetooth message out=" + message);
		// getState takes the instance lock, so this waits for any connect, stop or write in
		// progress.
		if (getState() != BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {
			return;
		}
		if (message.length() > 0) {
			// Raised once for each non-empty message sent while connected.
			BluetoothParser.testWriteCount++;

			Intent intent = new Intent();
			// The "com.ixlerex.action.test.connect" broadcast goes out for each send, before the
			// bytes are converted.
			intent.setAction("com.ixlerex.action.test.connect");
			MyApplication.myContext.sendBroadcast(intent);
			// The conversion runs on the calling thread, and only the write runs on the
			// SendMessageThread.
			byte[] send = StringUtil.HexString2Bytes(message);

			SendMessageThread output = new SendMessageThread(this, send);
			output.start();
		}
	}
}
