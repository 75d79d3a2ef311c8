/*
 * Keeps the app's whole Bluetooth session with the cooking appliance in static fields and steers
 * it by broadcasts. Callers pass each broadcast Intent, with a UI Handler, to
 * parseBroadcaseIntent. It dispatches on current_bluetooth_operation_state, which sendBroadConnect
 * and sendBroadMenu set just before they broadcast. In connect mode the socket is (re)started and
 * a handshake runs: time sync, then a state query whose reply either queues the recipe or starts
 * polling. In send-menu mode a recipe frame is built and written, and the appliance's
 * acknowledgement starts a countdown and closes the socket. Progress reaches the UI as integer
 * message codes on the stored handler.
 */
package com.meltavio.cook.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.bluetooth.mode.EnumBluetoothOperationState;
import com.meltavio.cook.bluetooth.mode.Fire;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.service.BluetoothService;
import com.meltavio.cook.bluetooth.util.BusinessUtil;
import com.meltavio.cook.bluetooth.util.CountDownConnecting;
import com.meltavio.cook.bluetooth.util.CountDownCooking;
import com.meltavio.cook.bluetooth.util.StateTimer;
import com.meltavio.cook.bluetooth.util.TransProtocalUtil;

import java.util.Date;
import java.util.List;

/**
 * 蓝牙帮助类
 *
 */
public class BluetoothUtil {

    //记录当前蓝牙操作状态
    public static int current_bluetooth_operation_state = -1;
    /**
     * Fetched again from BluetoothAdapter.getDefaultAdapter() by enableBluetooth and
     * isEnableBluetooth, so it holds null on a device without Bluetooth until one of those runs.
     */
    public static BluetoothAdapter BLUETOOTH_ADAPTER = null;
    //连接成功的设备名称
    public static String driveNiceName = "";
    //连接成功的设备原始名称
    public static String driveOriginalName = "";
    /**
     * Action shared by both broadcasts this class sends; what the receiver does depends on the
     * optional type extra and on the current operation mode.
     */
    public static final String BROADCAST_BLUETOOTH_MESSAGE = "broadcast_bluetooth_message";
    //消息类型
    public static final String EXTRA_MEASSAGE_TYPE = "message_type";
    /**
     * Int extra in state-change broadcasts, compared against the BluetoothSocketUtil STATE_
     * constants; a missing extra reads as STATE_NONE.
     */
    public static final String EXTRA_MEASSAGE_STATE = "message_state";
    /**
     * Extra key under which sendBroadMenu stores the Recipe and parseBroadcastSendMenu reads it
     * back as a Serializable.
     */
    public static final String VALUE_MEASSAGE_COOK_DATA = "cook_data";


    //消息类型
    //蓝牙状态改变的类型
    public static final String VALUE_MESSAGE_STATE_CHANGE = "change";
    //蓝牙读取数据的类型
    public static final String VALUE_MESSAGE_READ = "read";
    //蓝牙状态改变对应的连接类型
    public static final String VALUE_MESSAGE_STATE_CONNECT = "connect";
    //蓝牙状态改变对应的发送菜谱类型
    public static final String VALUE_MESSAGE_STATE_SEND_MENU = "send_menu";


    //消息中的值的元素
    //蓝牙读取数据的内容
    public static final String EXTRA_READ_CONTENT = "readContent";
    //提示消息内容
    public static final String EXTRA_TOAST = "toast";

    public static final String VALUE_MESSAGE_TOAST = "toastContent";
    public static final String VALUE_MESSAGE_WRITE = "write";
    public static final String VALUE_MESSAGE_POLL_STATE = "poll_state";

    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String VALUE_MESSAGE_DEVICE_NAME = "device_name";
    public static final String VALUE_MESSAGE_DEVICE_ADDRESS = "divce_address";


    public static final String REQUEST_TIMEOUT = "error";

    //是否是预约菜谱
    public static boolean RESERVATION = false;
    //预约时间
    public static int RESERVATION_TIME;
    //检查是连接并开始计时  还是连接并轮询烹饪信息
    public static boolean isConnectAndCooking = false;
    //记录厨具状态
    public static String currentKitchenWareState = null;

    /**
     * Replaced on every parseBroadcaseIntent call, so every UI notification goes to the handler
     * passed with the most recent broadcast.
     */
    public static Handler bluetoothHandler;
    //当前发送的美食
    public static Recipe currentRecipe;

    //当前连接的蓝牙地址
    public static String connectMacAddress = "";

    //消息发送与接收时间
    public static Date sendMessageTime;
    public static Date receiveMessageTime;

    //读写计数
    public static int testReadCount;
    /**
     * Both counters are reset to 0 just before a recipe frame is written and are not otherwise
     * changed here.
     */
    public static int testWriteCount;

    //连接倒计时
    public static CountDownConnecting connectCountDownTimer;
    //菜谱交互过程 计时
    public static CountDownCooking cookCountDownTimer;

    //初始化状态
    public static void initState() {
        // Resets only the cooking flag; the recipe, the kitchenware state, the timers and the mode
        // keep their values.
        isConnectAndCooking = false;
    }

    //打开蓝牙
    public static boolean enableBluetooth() {
        // The adapter is fetched again on each call so the static field follows the device's
        // current adapter.
        BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();
        boolean isSuccess = false;
        if (BLUETOOTH_ADAPTER != null) {
            //如果蓝牙被关闭的，开启蓝牙
            if (!BLUETOOTH_ADAPTER.isEnabled()) {
                // BluetoothAdapter.enable() only requests the change and returns before the radio
                // is on, so true means "request made"; with no adapter, or with the adapter
                // already on, false is returned.
                BLUETOOTH_ADAPTER.enable();
                isSuccess = true;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    //关闭蓝牙
    public static void disableBluetooth() {
        // isEnableBluetooth also refreshes BLUETOOTH_ADAPTER, so disable() here always runs on a
        // non-null adapter.
        if (isEnableBluetooth()) {
            BLUETOOTH_ADAPTER.disable();
        }
    }

    //判断蓝牙是否打开
    public static boolean isEnableBluetooth() {
        // A missing adapter counts as switched off.
        BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();
        return BLUETOOTH_ADAPTER == null ? false : BLUETOOTH_ADAPTER.isEnabled();
    }

    //初始化蓝牙
    public static void initBluetooth() {
        // When the radio is off this call only asks to enable it and does not start the service; a
        // later call, once the adapter reports enabled, starts BluetoothService.
        if (!isEnableBluetooth()) {//如果蓝牙 没有打开 则打开蓝牙
            enableBluetooth();
        } else {//如果蓝牙已经打开 开启服务
            if (connectCountDownTimer != null) {//取消之前的核对连接状态的计时
                // Stops the countdown created in the STATE_WAIT_CONNECT branch, so the old wait
                // does not run on after a new service start.
                connectCountDownTimer.cancel();
            }
            //开启服务
            Intent intent = new Intent(MyApplication.myContext, BluetoothService.class);
            // Starts the service through the application context; calling startService on a
            // service that is already running delivers another start request to that same
            // instance.
            MyApplication.myContext.startService(intent);
        }
    }

    /*
    解析蓝牙广播
     */
    public static void parseBroadcaseIntent(Intent intent, Handler handler) {
        bluetoothHandler = handler;
        // Ordinal comparison against the mode enum; any other value, such as the initial -1, drops
        // the broadcast until sendBroadConnect or sendBroadMenu sets a mode.
        if (current_bluetooth_operation_state == EnumBluetoothOperationState.ConnectBluetooth.ordinal()) {
            parseBroadcastInitConnect(intent);
        } else if (current_bluetooth_operation_state == EnumBluetoothOperationState.SendMenu.ordinal()) {
            parseBroadcastSendMenu(intent);
        }
    }

    //处理 连接广播
    private static void parseBroadcastInitConnect(Intent intent) {
        System.out.println("connect 连接模式");
        System.out.println("接收到连接广播");
        //发送标识类型  change read 为空
        String messageType = intent.getStringExtra(BluetoothUtil.EXTRA_MEASSAGE_TYPE);
        System.out.println("广播类型=" + messageType);
        // A null type is the bare connect request from sendBroadConnect, which puts no extras; the
        // reaction then depends only on the socket's current state.
        if (messageType == null) {
            System.out.println("连接处理流程");
            System.out.println("蓝牙状态=" + BluetoothSocketUtil.mState);
            // While a connection attempt is running nothing is started, so no second attempt
            // overlaps it.
            if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECTING) {//正在连接
                System.out.println("正在连接状态");
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_WAIT_CONNECT) {//正在等待连接
                System.out.println("等待连接状态");
                //连接为null，开启连接线程
                if (BluetoothSocketUtil.getInstance().mConnectThread == null) {
                    System.out.println("等待连接状态，连接线程为空，重新连接");
                    initBluetooth();
                } else {
                    //连接不为空，重新连接
                    System.out.println("等待连接状态，有连接线程，唤醒重连");
                    initBluetooth();
                }
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_NONE) {//未初始化
                System.out.println("未初始化，开始初始化连接");
                initBluetooth();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_DISCONNECT) {//断开连接
                System.out.println("连接广播  断开连接状态");
                //再次打开连接
                initBluetooth();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {//已经连接时， 连接广播 的处理，之前连接断开，重新连接
                System.out.println("接收到连接广播，连接状态为连接时，断开之前连接，重新连接");
                // With a live connection, polling and the socket are stopped here; this branch
                // makes no initBluetooth call.
                StateTimer.getIntance().stopTimer();
                BluetoothSocketUtil.getInstance().stop();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_BLUETOOTH_CLOSE) {
                System.out.println("未初始化，开始初始化连接");
                initBluetooth();
            }
        } else if (messageType.equals(BluetoothUtil.VALUE_MESSAGE_STATE_CHANGE)) {
            // Each STATE_ value selects one action; STATE_NONE, the default for a missing extra,
            // only logs.
            int messageState = intent.getIntExtra(BluetoothUtil.EXTRA_MEASSAGE_STATE, BluetoothSocketUtil.STATE_NONE);
            System.out.println("蓝牙状态改变处理流程=" + messageState);
            if (messageState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {
                //连接成功  开始下发同步命令
                System.out.println("蓝牙连接成功");
                // A connection that completes after BluetoothSocketUtil has flagged a timeout is
                // closed instead of used.
                if (BluetoothSocketUtil.isTimeOut) {//服务已经超时,取消
                    BluetoothSocketUtil.getInstance().close();
                } else {//服务没有超时，通知界面并发送时间同步命令
                    // 10075 notifies the UI; the time-sync frame then starts the handshake, whose
                    // reply is handled in parseReadDataWithInitConnet.
                    bluetoothHandler.sendEmptyMessage(10075);
                    //发送时间同步命令
                    String cmdString = TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_SYN_TIME, TransProtocalUtil.timeToHexString());
                    System.out.println("发送同步命令=" + cmdString);
                    BluetoothSocketUtil.getInstance().sendMessage(cmdString);
                }
            } else if (messageState == BluetoothSocketUtil.STATE_CONNECTING) {
                System.out.println("蓝牙正在连接中");
            } else if (messageState == BluetoothSocketUtil.STATE_CONNECT_FAILURE) {//发送连接广播，蓝牙连接异常中断
                System.out.println("发送连接广播，蓝牙连接异常中断");
                bluetoothHandler.sendEmptyMessage(10074);
            } else if (messageState == BluetoothSocketUtil.STATE_NONE) {
                System.out.println("蓝牙初始状态");
            } else if (messageState == BluetoothSocketUtil.STATE_WAIT_CONNECT) {
                System.out.println("蓝牙等待连接状态");
                //开启等待 连接
                connectCountDownTimer = new CountDownConnecting(BluetoothSocketUtil.conncetInterval, 1000L);
                connectCountDownTimer.start();
            } else if (messageState == BluetoothSocketUtil.STATE_BLUETOOTH_CLOSE) {
                System.out.println("关闭蓝牙");
                //停止状态轮询
                StateTimer.getIntance().stopTimer();
            } else if (messageState == BluetoothSocketUtil.STATE_DISCONNECT) {//状态改变广播  断开连接状态
                System.out.println("状态改变广播  断开连接状态");
                // Reconnects only when the kitchenware-change flag is set; the flag is cleared
                // first, so a later disconnect does not trigger another reconnect.
                if (BluetoothSocketUtil.isConncetingChangeKitchenWare) {
                    System.out.println("复位标识位,重新连接");
                    BluetoothSocketUtil.isConncetingChangeKitchenWare = false;
                    initBluetooth();
                }
                //清除之前的厨具状态，停止状态轮询
                currentKitchenWareState = "-1";
                StateTimer.getIntance().stopTimer();
            } else if (messageState == BluetoothSocketUtil.STATE_CONNECT_CANCEL) {
                System.out.println("取消连接");
                bluetoothHandler.sendEmptyMessage(10074);
            }
        } else if (messageType.equals(BluetoothUtil.VALUE_MESSAGE_READ)) {
            // Read payloads in connect mode go to the handshake parser below.
            String readMessage = intent.getStringExtra(BluetoothUtil.EXTRA_READ_CONTENT);
            System.out.println("接收到厨具消息=" + readMessage);
            //连接状态下处理数据
            parseReadDataWithInitConnet(readMessage);
        } else {
            System.out.println("未知广播");
        }
    }

    //处理连接回调中的数据
    private static void parseReadDataWithInitConnet(String message) {
        System.out.println("连接广播状态，解析数据");
        // The command field of the reply chooses the next handshake step.
        String commandType = TransProtocalUtil.getCommand(message);
        // Handshake order: the SYN_TIME reply triggers a GET_STATE request, and the GET_STATE
        // reply decides whether a recipe is sent or the state is polled.
        if (commandType.equals(TransProtocalUtil.V1_COMMAND_SYN_TIME)) {
            //发送同步的回调数据
            System.out.println("接收同步数据成功=" + message);
            //发送获取状态命令
            String cmdContent = TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_GET_STATE, "");
            BluetoothSocketUtil.getInstance().sendMessage(cmdContent);
        } else if (commandType.equals(TransProtocalUtil.V1_COMMAND_GET_STATE)) {
            //获取状态的回调数据
            //对 正在烹饪的状态进行解析 ， 获取菜谱的guideID
            currentKitchenWareState = TransProtocalUtil.getState(message);
            System.out.println("接收厨具状态成功");
            if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_READY)) {//准备就绪
                System.out.println("厨具状态--准备就绪");
                // On READY the mode switches to SendMenu and currentRecipe is broadcast again;
                // this branch starts no polling.
                sendBroadMenu(currentRecipe);
            } else {
                if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_RUNING)) {//正在烹饪
                    System.out.println("厨具状态--正在烹饪");
                    // While the appliance is cooking, the flag is cleared, the recipe numbers are
                    // compared and the UI gets 10058.
                    isConnectAndCooking = false;
                    //检查菜谱  --是轮询还是提示用户
                    getMenuInfo(message);
                    //发送handler消息给用户
                    bluetoothHandler.sendEmptyMessage(10058);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_PAUSE_DOOR_CLOSE)
                        || currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_PAUSE_DOOR_OPEN)) {
                    //暂停 最后检查菜谱  --是轮询还是提示用户
                    System.out.println("厨具状态--暂停");
                    // A pause only triggers the recipe comparison; no UI code is sent.
                    getMenuInfo(message);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_OPEN)
                        || currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_CLOSE)) {
                    //空闲--门开门关
                    System.out.println("厨具状态--门开 或者 门关");
                    // 10059 reports an idle appliance, with the door open or closed.
                    bluetoothHandler.sendEmptyMessage(10059);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_DONE)) {//完成
                    System.out.println("厨具状态--完成");
                    // On DONE the recipe comparison runs only while isConnectAndCooking is false.
                    if (!isConnectAndCooking) {
                        //检查菜谱  --是轮询还是提示用户
                        getMenuInfo(message);
                    }
                } else {
                    System.out.println("厨具状态--未知");
                }
                //轮询处理状态
                StateTimer.getIntance().startTimer();
            }
        }
    }

    //解析 发送菜谱广播
    private static void parseBroadcastSendMenu(Intent intentBoard) {
        // Type extra of a broadcast received in send-menu mode.
        String messageType = intentBoard.getStringExtra(BluetoothUtil.EXTRA_MEASSAGE_TYPE);
        System.out.println("connect 菜谱模式");
        System.out.println("接收到菜谱广播");
        // A send-menu broadcast carries the recipe; a read broadcast carries the appliance's
        // reply.
        if (messageType.equals(BluetoothUtil.VALUE_MESSAGE_STATE_SEND_MENU)) {
            //当前美食的菜谱数据
            currentRecipe = (Recipe) intentBoard.getSerializableExtra(BluetoothUtil.VALUE_MEASSAGE_COOK_DATA);
            if (currentRecipe == null) {
                System.out.println("菜谱对象为空");
            } else {
                //获取当前状态 根据不同的当前状态 做不同的状态选择
                if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {//已连接
                    // The decision rests on the kitchenware state last stored from a GET_STATE
                    // reply.
                    if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_READY)) {
                        //闲置状态---->烹饪，发送菜谱
                        testReadCount = 0;
                        testWriteCount = 0;
                        System.out.println("connect 已连接状态，厨具空闲，发送菜谱");
                        System.out.println("currentGuide=" + currentRecipe);
                        // The frame is built from the recipe's fire steps and its code;
                        // buildCookCommand also clears the reservation flag.
                        String guidetxt = buildCookCommand(currentRecipe.fires, currentRecipe.code);
                        System.out.println("blue new version content=" + guidetxt);
                        BluetoothSocketUtil.getInstance().sendMessage(guidetxt);

                        isConnectAndCooking = false;
                        //通知界面菜谱已发送
                        bluetoothHandler.sendEmptyMessage(110014);
                    } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_OPEN)
                            || currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_CLOSE)) {
                        System.out.println("connect 已连接状态，厨具门开，发送菜谱");
                        //切换回连接状态
                        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
                    } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_DONE)) {
                        //完成状态
                        System.out.println("connect 已连接状态，厨具完成，发送菜谱");
                        //切换回连接状态
                        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
                    } else {
                        System.out.println("connect 已连接状态，其他情况，重新连接");
                        System.out.println("发送连接广播，发送菜谱状态，解析广播");
                        //再次发送连接广播
                        sendBroadConnect();
                    }
                } else {
                    //未处于连接状态，发送连接广播
                    System.out.println("connect 未连接状态，重新连接");
                    sendBroadConnect();
                }
            }
        } else if (messageType.equals(BluetoothUtil.VALUE_MESSAGE_READ)) {
            System.out.println("菜谱广播，解析数据");
            String readMessage = intentBoard.getStringExtra(BluetoothUtil.EXTRA_READ_CONTENT);
            System.out.println("blue new version message=" + readMessage);
            parseReadDataWithSendMenu(readMessage);
        }
    }

    /**
     * Handles the appliance's replies while in send-menu mode.
     */
    private static void parseReadDataWithSendMenu(String message) {
        String command = TransProtocalUtil.getCommand(message);
        if (command.equals(TransProtocalUtil.V1_COMMAND_SEND_MENU)) {
            System.out.println("接收菜谱数据成功");
            bluetoothHandler.sendEmptyMessage(10060);
            // After the recipe is acknowledged, the UI gets 10060, a 5-second countdown with
            // 1-second ticks starts, and the socket is closed.
            cookCountDownTimer = new CountDownCooking(5000, 1000);
            cookCountDownTimer.start();
            System.out.println("计时器开始");
            BluetoothSocketUtil.getInstance().close();
        } else if (command.equals(TransProtocalUtil.V1_COMMAND_CANCEL_MENU)) {
            // A cancel acknowledgement only clears the cooking flag.
            System.out.println("取消菜谱成功");
            isConnectAndCooking = false;
            //处理取消菜谱的 回调
        } else {
            System.out.println("未知数据格式");
        }

    }


    /**
     * 构建烹饪指令
     */
    public static String buildCookCommand(List<Fire> fires, int guideID) {
        System.out.println("blue guideID=" + guideID);
        // The step count is written as a zero-padded two-digit hex string, for example 3 fires
        // give "03".
        int stepCount = fires.size();
        //随机码
        String randomCode = TransProtocalUtil.buildRandomCode();
        //菜谱编号
        String orderId = TransProtocalUtil.numToHexString(guideID);
        System.out.println("菜谱序号=" + orderId);
        //步骤数: one byte, two hex digits
        String stepCountHex = String.format("%02x", stepCount);
        //多数步的命令字
        String fireMessage = BusinessUtil.buildFireStr(fires);
        // Each length below is a byte count, taken as a hex string's length divided by two.
        String cmdContentHex = "";
        String cmdLengthHex = "";
        //预约时间
        String orderTime = "";
        // The reservation time is encoded only when RESERVATION is set; otherwise two zero bytes
        // are sent.
        if (RESERVATION) {
            orderTime = TransProtocalUtil.reservationTimeToHexString(RESERVATION_TIME);
        } else {
            orderTime = "0000";
        }

        //重置预约
        RESERVATION = false;

        //除去本身指令位，偏移量，都位于偏移量之前
        int subCmdContentOffSetLength = TransProtocalUtil.V1_COOK_COMMAND_SEND_MENU.length() / 2
                + 1 + 1
                + orderTime.length() / 2 + randomCode.length() / 2;
        //构建偏移位
        String cmdContentOffSetByteHex = Integer.toHexString(subCmdContentOffSetLength);
        //二位不足补0
        if (cmdContentOffSetByteHex.length() == 1) {
            // Integer.toHexString drops leading zeros, so values 0 to 15 need this pad to fill a
            // whole byte.
            cmdContentOffSetByteHex = "0" + cmdContentOffSetByteHex;
        }

        //除去命令字以外的 所有命令字字节长度
        int subCmdLength = TransProtocalUtil.frameHeader.length() / 2
                + TransProtocalUtil.commandCmd.length() / 2
                + subCmdContentOffSetLength
                + orderId.length() / 2
                + fireMessage.length() / 2;

        //校验位默认为2位
        subCmdLength += 2;
        //命令字length
        cmdLengthHex = Integer.toHexString(subCmdLength);
        // Same two-digit padding as for the offset.
        if (cmdLengthHex.length() == 1) {
            cmdLengthHex = "0" + cmdLengthHex;
        }

        // Payload order: length, offset, order time, random code, recipe number, step count, fire
        // steps.
        cmdContentHex = new StringBuilder()
                .append(cmdLengthHex)
                .append(cmdContentOffSetByteHex)
                .append(orderTime)
                .append(randomCode)
                .append(orderId)
                .append(stepCountHex)
                .append(fireMessage)
                .toString();

        // commandTransFrame wraps the payload with the SEND_MENU command to form the frame that is
        // written to the socket.
        return TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_SEND_MENU, cmdContentHex);
    }


    /**
     * 发送 菜谱广播
     *
     * @param recipe
     */
    public static void sendBroadMenu(Recipe recipe) {
        //发送菜谱广播之前  改变状态
        current_bluetooth_operation_state = EnumBluetoothOperationState.SendMenu.ordinal();
        // The intent names no component, so it reaches every receiver registered for this action.
        Intent intentBroad = new Intent();
        intentBroad.setAction(BROADCAST_BLUETOOTH_MESSAGE);
        intentBroad.putExtra(EXTRA_MEASSAGE_TYPE, VALUE_MESSAGE_STATE_SEND_MENU);
        intentBroad.putExtra(VALUE_MEASSAGE_COOK_DATA, recipe);
        MyApplication.myContext.sendBroadcast(intentBroad);
    }

    /**
     * 发送 连接广播
     */
    public static void sendBroadConnect() {
        //发送连接广播之前  改变状态
        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
        // No extras are added, so parseBroadcastInitConnect reads a null type and follows the
        // socket-state branch.
        Intent intentBroad = new Intent();
        intentBroad.setAction(BROADCAST_BLUETOOTH_MESSAGE);
        MyApplication.myContext.sendBroadcast(intentBroad);
    }

    //比对手机与厨具中的菜谱编号，不一致时通知界面
    private static void getMenuInfo(String message) {
        // The phone-side number is the recipe it sent last; with none, any code is reported.
        Integer guideID = currentRecipe == null ? null : currentRecipe.code;
        //厨具中的菜谱编号
        int guideCode = TransProtocalUtil.hexStringToNum(TransProtocalUtil.getGuideCode(message));
        // The recipe number from the appliance is parsed from hex to an int before it is compared
        // with the phone's.
        System.out.println("guideCodeAtPhone=" + guideID);
        System.out.println("guideCodeAtKitchenware=" + guideCode);
        if (guideID!=null) {
            // A message is sent whenever the kitchenware recipe number differs from the phone's.
            if (guideCode != guideID) {
                //处理从厨具获取的状态信息  改变手机中显示的现在烹饪的菜谱状态
                Message mMessage = new Message();
                // 110016 carries the appliance's recipe number as an Integer in obj; for example,
                // if the phone sent 12 and the appliance reports hex 0F, the message carries 15.
                mMessage.what = 110016;
                mMessage.obj = guideCode;
                bluetoothHandler.sendMessage(mMessage);
            }
        } else {
            Message mMessage = new Message();
            mMessage.what = 110016;
            mMessage.obj = guideCode;
            bluetoothHandler.sendMessage(mMessage);
        }
    }
}
