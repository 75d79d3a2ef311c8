/*
 * Thread that writes one byte array through its BluetoothSocketUtil, so the write runs off the
 * caller's thread.
 */
package unnamed;

import com.meltavio.cook.bluetooth.BluetoothSocketUtil;

/**
 * 发送一条消息的线程，写入由 BluetoothSocketUtil.write 完成
 */
public class SendMessageThread extends Thread {
	private final BluetoothSocketUtil owner;
	private final byte[] data;

	public SendMessageThread(BluetoothSocketUtil owner, byte[] data) {
		this.owner = owner;
		// The array is kept, not copied, so changing it before run executes changes what is sent.
		this.data = data;
	}

	@Override
	public void run() {
		owner.write(data);
	}
}
