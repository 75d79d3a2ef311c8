/*
 * Owns one connected socket: run reads its input as back-to-back 14-byte frames and turns each
 * into an app-wide "broadcast_bluetooth_message" broadcast, while write sends bytes on the
 * caller's thread. The two sides stamp shared times on BluetoothUtil: receiveMessageTime once per
 * frame and sendMessageTime once per write. Any exception in the read loop ends the thread through
 * owner.setDisconnected, and cancel brings that about by closing the socket. The streams are fixed
 * at construction, so an instance serves a single socket for its whole life.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.bluetooth.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * This thread runs during a connection with a remote device.
 * It handles all incoming and outgoing transmissions.
 */
public class ConnectedThread extends Thread {
    final BluetoothSocketUtil owner;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    String pendingMessage = "";
    /**
     * Kept only so cancel can close it; reads and writes go through the two streams.
     */
    private BluetoothSocket socket;

    /**
     * With a null socket or a stream error, both streams stay null. The first read in run then
     * fails and marks the link disconnected.
     */
    public ConnectedThread(BluetoothSocketUtil owner, BluetoothSocket socket) {
        this.owner = owner;
        pendingMessage = "";
        Log.d("BluetoothChatService", "create ConnectedThread");
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        if (socket != null) {
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("BluetoothChatService", "temp sockets not created", e);
            }
        }
        this.inputStream = tmpIn;
        this.outputStream = tmpOut;
    }

    @Override
    public void run() {
        Log.i("BluetoothChatService", "BEGIN mConnectedThread");
        int offset = 0;
        // Incoming data is handled as fixed 14-byte frames.
        byte[] buffer = new byte[14];
        try {
            for (; ; ) {
                // Read exactly one 14-byte frame
                offset = 0;
                // read may return fewer bytes than asked for, so reading continues until all 14
                // bytes of one frame are in.
                while (offset < 14) {
                    int bytes = inputStream.read(buffer, offset, 14 - offset);
                    offset += bytes;
                }
                // Stamped once per complete frame, not once per read call.
                BluetoothUtil.receiveMessageTime = new Date();
                System.out.println("BluetoothBusiness.receiveMessageTime=" + BluetoothUtil.receiveMessageTime.getTime());

                // offset is 14 here, so frame is a copy of the whole buffer; its 14 bytes give a
                // 28-character hex string below.
                byte[] frame = new byte[offset];
                for (int k = 0; k < offset; k++) {
                    frame[k] = buffer[k];
                }
                // Two uppercase hex characters per byte, so substring(0, 4) covers exactly the
                // first two bytes of the frame.
                String temp = StringUtil.byte2HexStr(frame);
                System.out.println("blue temp=" +
                        temp);
                // Counts complete frames, one per 14 bytes read.
                BluetoothParser.testReadCount++;
                // Only frames whose first two bytes print as "55AA" pass their hex on. Any other
                // frame still yields a "read" broadcast with empty content, so listeners get
                // exactly one broadcast per frame.
                if (temp.substring(0, 4).equals("55AA")) {
                    Intent intent = new Intent();
                    intent.setAction("broadcast_bluetooth_message");
                    intent.putExtra("message_type", "read");
                    intent.putExtra("readContent", temp);
                    // Sent through the application context from this reader thread, so it does not
                    // depend on any activity.
                    MyApplication.myContext.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("broadcast_bluetooth_message");
                    intent.putExtra("message_type", "read");
                    intent.putExtra("readContent", "");
                    MyApplication.myContext.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            Log.e("BluetoothChatService", "disconnected", e);
            e.printStackTrace();
            owner.setDisconnected();
        }
    }

    public void write(byte[] buffer) {
        try {
            // Stamped before writing, so sendMessageTime moves even when the write then fails.
            BluetoothUtil.sendMessageTime = new Date();
            System.out.println("BluetoothBusiness.sendMessageTime=" + BluetoothUtil.sendMessageTime.getTime());
            outputStream.write(buffer);
            System.out.println("blue test write 2");
        } catch (IOException e) {
            Log.e("BluetoothChatService", "Exception during write", e);
            System.out.println("blue test Exception during write");
            // Set directly, so no broadcast is sent and the reader thread keeps running.
            BluetoothSocketUtil.mState = BluetoothSocketUtil.STATE_DISCONNECT;
            e.printStackTrace();
        }
    }

    /**
     * Closing the socket makes the blocked read in run throw. run then ends through
     * setDisconnected, and mState becomes STATE_DISCONNECT.
     */
    public void cancel() {
        try {
            if (socket != null) {
                socket.close();
            }

        } catch (IOException e) {
            Log.e("BluetoothChatService", "close() of connect socket failed", e);
        } finally {
            // Each stream is closed in finally with its own try, so a failure closing the socket
            // or the input still lets the output be closed.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
