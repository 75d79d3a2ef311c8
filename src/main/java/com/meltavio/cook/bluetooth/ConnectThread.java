/*
 * Opens an outgoing RFCOMM link to one device on its own thread and keeps retrying until it gets
 * through or is told to stop. The constructor stores the device address on the owner
 * BluetoothSocketUtil and makes the first socket. run cancels discovery, resets the shared retry
 * counters and loops through connect, a one-second wait and a fresh socket. On success it clears
 * owner.mConnectThread under the owner lock and hands socket and device to owner.connected. cancel
 * and the socket swap after each wait both lock this thread object, and progress is reported only
 * through BluetoothSocketUtil's static state and flags.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

/**
 * This thread runs while attempting to make an outgoing connection
 * with a device. It retries until the connection succeeds, is
 * cancelled or the thread is interrupted.
 */
public class ConnectThread extends Thread {
    /**
     * Locked on success to check whether this thread is still the owner's mConnectThread before
     * the socket is handed over.
     */
    final BluetoothSocketUtil owner;
    private final BluetoothDevice device;
    /**
     * Replaced after every failed attempt and set to null by cancel; a null value makes the next
     * connect throw NullPointerException, which ends run.
     */
    private BluetoothSocket socket;

    /**
     * Records the device address on the owner even when socket creation fails. In that case socket
     * stays null, and run ends with STATE_CONNECT_FAILURE through the NullPointerException catch.
     */
    public ConnectThread(BluetoothSocketUtil owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
        BluetoothSocket tmp = null;
        owner.deviceAddress = this.device.getAddress();
        try {
            // This only creates the socket; no connection is tried until run.
            tmp = device.createRfcommSocketToServiceRecord(BluetoothSocketUtil.SPP_UUID);
        } catch (Exception e) {
            Log.e("BluetoothChatService", "create() failed", e);
            e.printStackTrace();
            System.out.println("启动连接线程异常");
            // The failure is reported before start; run then sets STATE_CONNECTING and, on meeting
            // the null socket, STATE_CONNECT_FAILURE again.
            BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_CONNECT_FAILURE);
        }
        this.socket = tmp;
    }

    @Override
    public void run() {
        Log.i("BluetoothChatService", "BEGIN mConnectThread");
        setName("ConnectThread");
        // Discovery slows an RFCOMM connect, so it is stopped first.
        BluetoothSocketUtil.mAdapter.cancelDiscovery();
        // Shared static counters are reset so each new thread counts its failures from zero;
        // connectFailCount then rises by one per failed attempt.
        BluetoothSocketUtil.connectFailCount = 0;
        System.out.println("connecting total count:" + BluetoothSocketUtil.STATE_CONNECTING_TOTAL_COUNT);
        BluetoothSocketUtil.conncetInterval = 0L;
        // Makes one attempt per pass. It leaves on success, isTimeOut, the kitchenware flag, an
        // interrupt or a null socket.
        for (; ; ) {
            try {
                // Checked once per pass, so a timeout set during the blocking connect or the wait
                // takes effect only at the next pass.
                if (BluetoothSocketUtil.isTimeOut) {
                    System.out.println("取消连接");
                    return;
                }
                BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_CONNECTING);
                System.out.println("准备连接");
                this.socket.connect();
            } catch (IOException connectException) {
                // Looked at only after a failed attempt: a kitchenware switch ends the thread as
                // STATE_DISCONNECT instead of retrying.
                if (BluetoothSocketUtil.isConncetingChangeKitchenWare) {
                    System.out.println("切换厨具，重新连接");
                    BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_DISCONNECT);
                    return;
                }
                System.out.println("连接异常捕获，等待2秒");
                BluetoothSocketUtil.connectFailCount += 1;
                connectException.printStackTrace();
                BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_WAIT_CONNECT);
                // Failed attempts are retried every 1000 ms until one of those exits applies.
                BluetoothSocketUtil.conncetInterval = 1000L;
                try {
                    synchronized (this) {
                        // An interrupt() from connect() lands here and ends the thread.
                        wait(BluetoothSocketUtil.conncetInterval);
                        // A socket whose connect failed cannot connect again: the next attempt
                        // takes a new one, unless cancel has left none.
                        if (this.socket != null) {
                            this.socket.close();
                            this.socket = device.createRfcommSocketToServiceRecord(BluetoothSocketUtil.SPP_UUID);
                        }
                        // continue leaves the synchronized block first, so the monitor is free
                        // during the next blocking connect and cancel is not held off.
                        continue;
                    }
                } catch (InterruptedException interruptedException) {
                    connectException.printStackTrace();
                    System.out.println("当前连接线程，已被终止");
                    return;
                } catch (Exception otherException) {
                    System.out.println("连接线程，其他异常");
                    otherException.printStackTrace();
                    return;
                }
            } catch (NullPointerException nullPointerException) {
                System.out.println("连接空指针异常");
                BluetoothSocketUtil.setState(BluetoothSocketUtil.STATE_CONNECT_FAILURE);
                return;
            }
            // Reached only when connect returned normally, since every catch branch above either
            // returns or continues.
            System.out.println("连接成功退出while循环");
            // Cleared under the owner lock before connected() runs, because connected() cancels
            // any mConnectThread and would close this socket.
            synchronized (owner) {
                // A thread that connect() has replaced hands nothing over.
                if (owner.mConnectThread != this) {
                    // A replaced thread closes its own connected socket rather than leave it open.
                    cancel();
                    return;
                }
                System.out.println("设置连接线程为空");
                owner.mConnectThread = null;
            }
            owner.connected(this.socket, this.device);
            return;
        }
    }

    /**
     * Also sets socket to null, so any later attempt in run ends with STATE_CONNECT_FAILURE.
     * Synchronized with the retry in run, so a cancelled thread takes no new socket.
     */
    public synchronized void cancel() {
        try {
            if (socket != null) {
                socket.close();
            }
            // Reached only if close did not throw; a failed close leaves the old reference in the
            // field.
            socket = null;


        } catch (IOException e) {
            System.out.println(e.getMessage());
            Log.e("BluetoothChatService",
                    "close() of connect socket failed", e);
        }
    }
}
