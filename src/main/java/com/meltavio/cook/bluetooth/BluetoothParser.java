/*
 * Routes Bluetooth broadcast intents for a cooking appliance through two static modes, connect and
 * send-recipe, chosen by current_bluetooth_operation_state. In connect mode it reacts to socket
 * state changes and replies from the appliance. A new connection sends a time-sync command, the
 * sync reply triggers a state query, and a ready state switches to send-recipe mode by
 * broadcasting currentRecipe. In send-recipe mode it writes the frame from buildCookCommand when
 * the appliance is ready, and on the appliance's echo starts a cooking countdown and closes the
 * socket. All state lives in static fields shared by every call.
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

public class BluetoothParser {

    /**
     * Replaced on every parseBroadcaseIntent call, so the private handlers always post their
     * integer what-codes to the most recently supplied handler.
     */
    public static Handler bluetoothHandler; //处理蓝牙状态改变handler对象

    /**
     * Key for the new socket state, read only when the type extra is VALUE_MESSAGE_STATE_CHANGE;
     * it defaults to STATE_NONE when absent.
     */
    public static final String EXTRA_MEASSAGE_STATE = "message_state";
    /**
     * Key for the broadcast type; in connect mode a missing value means a bare connect request
     * such as the one sendBroadConnect sends.
     */
    public static final String EXTRA_MEASSAGE_TYPE = "message_type";

    public static final String EXTRA_TOAST = "toast";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    /**
     * Key for the raw frame string that TransProtocalUtil parses for its command, state and guide
     * code.
     */
    public static final String EXTRA_READ_CONTENT = "readContent";
    /**
     * Action used by both sendBroadMenu and sendBroadConnect.
     */
    public static final String BROADCAST_BLUETOOTH_MESSAGE = "broadcast_bluetooth_message";
    public static final String VALUE_MEASSAGE_COOK_DATA = "cook_data";

    //蓝牙状态改变，传递message消息key  value值
    public static final String VALUE_MESSAGE_DEVICE_NAME = "device_name";
    public static final String VALUE_MESSAGE_DEVICE_ADDRESS = "divce_address";
    public static final String VALUE_MESSAGE_TOAST = "toastContent";
    public static final String VALUE_MESSAGE_READ = "read";
    public static final String VALUE_MESSAGE_WRITE = "write";
    public static final String VALUE_MESSAGE_POLL_STATE = "poll_state";

    public static final String REQUEST_TIMEOUT = "error";

    // 指示服务状态
    public static final String VALUE_MESSAGE_STATE_CHANGE = "change";
    public static final String VALUE_MESSAGE_STATE_CONNECT = "connect";
    public static final String VALUE_MESSAGE_STATE_SEND_MENU = "send_menu";

    /**
     * A new instance is made each time a wait-connect state arrives; initBluetooth cancels it
     * before restarting the service.
     */
    public static CountDownConnecting connectCountDownTimer;

    /**
     * Created when the appliance echoes the recipe command, running 5000 ms with 1000 ms ticks.
     */
    public static CountDownCooking cookCountDownTimer;

    /**
     * Holds an EnumBluetoothOperationState ordinal; while it is -1 or any other value,
     * parseBroadcaseIntent ignores every intent until sendBroadConnect or sendBroadMenu sets a
     * mode.
     */
    public static int current_bluetooth_operation_state = -1; //当前蓝牙操作状态

    /**
     * Reset to zero together with testWriteCount just before a recipe is written.
     */
    public static int testReadCount = 0;

    public static int testWriteCount = 0;

    //蓝牙相关
    public static Date sendMessageTime;
    public static Date receiveMessageTime;
    /**
     * Refreshed by enableBluetooth and isEnableBluetooth; null on a device with no adapter.
     */
    public static BluetoothAdapter BLUETOOTH_ADAPTER = null;
    public static String driveNiceName = "";//driver name
    public static String driveOriginalName = "";//原始driver name
    /**
     * Replaced by each send-menu broadcast; its fires and code feed buildCookCommand, and its code
     * is compared in reportGuideCodeMismatch.
     */
    public static Recipe currentRecipe = null;
    //订单预约相关
    public static boolean RESERVATION = false; //本次预约标志
    public static int RESERVATION_TIME = 0;//预约时间
    /**
     * When true, a done state skips the guide-code comparison.
     */
    public static boolean isConnectAndCooking = false; //连接过程中是否进入烹饪过程
    /**
     * Set from the state-query reply and reset to "-1" on disconnect; handleMenuBroadcast compares
     * it against the state constants whenever the socket reports connected.
     */
    public static String currentKitchenWareState = null;
    public static String connectMacAddress = "";

    /**
     * Resets only isConnectAndCooking; every other static field keeps its value.
     */
    public static void initState() {
        isConnectAndCooking = false;
    }

    /**
     * Returns true only when an adapter exists and was off, so an enable was requested. It returns
     * false both when no adapter exists and when the adapter is already on.
     */
    public static boolean enableBluetooth() {
        boolean result = false;
        BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();

        if (BLUETOOTH_ADAPTER != null) {
            if (!BLUETOOTH_ADAPTER.isEnabled()) {
                // enable() only starts turning the adapter on and returns before it is on, so the
                // caller cannot use the adapter yet.
                BLUETOOTH_ADAPTER.enable();
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static void disableBluetooth() {
        // isEnableBluetooth refreshes BLUETOOTH_ADAPTER and is true only when it is non-null, so
        // disable() is never reached on null.
        if (isEnableBluetooth()) {
            BLUETOOTH_ADAPTER.disable();
        }
    }

    public static boolean isEnableBluetooth() {
        boolean enable = false;
        BLUETOOTH_ADAPTER = BluetoothAdapter.getDefaultAdapter();
        if (BLUETOOTH_ADAPTER == null) {
            return false;
        } else {
            enable = BLUETOOTH_ADAPTER.isEnabled();
        }
        return enable;
    }

    /**
     * 初始化本地蓝牙
     */
    public static void initBluetooth() {

        // When the adapter is off, this call only requests enabling and does not start the
        // service; the service starts on a later call once the adapter reports enabled.
        if (!isEnableBluetooth()) {
            enableBluetooth();
        } else {

            // Stops the countdown started on a wait-connect state so it does not keep running
            // across a fresh service start.
            if (null != connectCountDownTimer) {
                connectCountDownTimer.cancel();
            }
            //启动bluetooth service
            Intent intent = new Intent(MyApplication.myContext, BluetoothService.class);
            // Starting an already running service delivers another start command to it rather than
            // creating a second instance.
            MyApplication.myContext.startService(intent);
        }
    }

    /**
     * 解析广播，进行发送连接信息，模式切换，数据采集操作
     *
     * @param intent
     */
    public static void parseBroadcaseIntent(Intent intent, Handler handler) {

        // Stored before dispatch so the handlers and reportGuideCodeMismatch post to this caller's
        // handler.
        bluetoothHandler = handler;
        if (current_bluetooth_operation_state == EnumBluetoothOperationState.ConnectBluetooth.ordinal()) {//蓝牙连接模式
            handleConnectBroadcast(intent);

        } else if (current_bluetooth_operation_state == EnumBluetoothOperationState.SendMenu.ordinal()) {//发布菜谱模式
            handleMenuBroadcast(intent);
        }
    }

    /**
     * 蓝牙连接广播
     *
     * @param intent
     */
    private static void handleConnectBroadcast(Intent intent) {
        System.out.println("connect 连接模式");
        System.out.println("接收到连接广播");
        //获取发送类型
        String message = intent.getStringExtra(EXTRA_MEASSAGE_TYPE);
        System.out.println("广播类型=" + message);
        // The reaction to a bare connect request depends on the socket's current mState. A
        // connecting state does nothing, which avoids starting a second attempt.
        if (message == null) {//广播连接流程
            System.out.println("连接处理流程");
            System.out.println("蓝牙状态=" + BluetoothSocketUtil.mState);
            if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECTING) {
                System.out.println("正在连接状态");
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_WAIT_CONNECT) {//等待连接状态
                System.out.println("等待连接状态");
                //唤醒连接线程
                if (BluetoothSocketUtil.getInstance().mConnectThread == null) {
                    System.out.println("等待连接状态，连接线程为空，重新连接");
                    initBluetooth();
                } else {
                    System.out.println("等待连接状态，有连接线程，唤醒重连");
                    initBluetooth();
                }

            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_NONE) {
                System.out.println("未初始化，开始初始化连接");
                initBluetooth();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_DISCONNECT) {
                System.out.println("连接广播  断开连接状态");
                initBluetooth();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {
                //保险措施，如果接收到连接广播，连接状态为连接，怀疑蓝牙死掉，断开蓝牙连接
                System.out.println("接收到连接广播，连接状态为连接时，断开之前连接，重新连接");
                // The timer is stopped and the socket is stopped, but no reconnect is started in
                // this branch.
                StateTimer.getIntance().stopTimer();
                BluetoothSocketUtil.getInstance().stop();
            } else if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_BLUETOOTH_CLOSE) {
                System.out.println("未初始化，开始初始化连接");
                initBluetooth();
            }

        } else {//蓝牙状态改变广播
            if (message.equals(VALUE_MESSAGE_STATE_CHANGE)) {
                // Branches on the state carried in the broadcast, not on
                // BluetoothSocketUtil.mState.
                int bluetoothState = intent.getIntExtra(EXTRA_MEASSAGE_STATE, BluetoothSocketUtil.STATE_NONE);
                System.out.println("蓝牙状态改变处理流程=" + bluetoothState);
                if (bluetoothState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {
                    //	成功连接发送同步时间指令
                    System.out.println("蓝牙连接成功");
                    // When isTimeOut is set, the new connection is closed instead of being synced.
                    if (!BluetoothSocketUtil.isTimeOut) {//检验蓝牙是否超时连接
                        //更新连接成功，改变ui
                        bluetoothHandler.sendEmptyMessage(10075);
                        //发送同步命令
                        String sendData = TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_SYN_TIME, TransProtocalUtil.timeToHexString());
                        System.out.println("发送同步命令=" + sendData);
                        BluetoothSocketUtil.getInstance().sendMessage(sendData);
                    } else {
                        BluetoothSocketUtil.getInstance().close();
                    }

                } else if (bluetoothState == BluetoothSocketUtil.STATE_CONNECTING) { //蓝牙正在连接中

                    System.out.println("蓝牙正在连接中");

                } else if (bluetoothState == BluetoothSocketUtil.STATE_CONNECT_FAILURE) { //发送连接广播，连接异常
                    System.out.println("发送连接广播，蓝牙连接异常中断");
                    //更新ui--取消连接用
                    bluetoothHandler.sendEmptyMessage(10074);
                } else if (bluetoothState == BluetoothSocketUtil.STATE_NONE) {
                    //	初始蓝牙状态
                    System.out.println("蓝牙初始状态");

                } else if (bluetoothState == BluetoothSocketUtil.STATE_WAIT_CONNECT) {

                    System.out.println("蓝牙等待连接状态");
                    // Counts down conncetInterval milliseconds in 1-second ticks; each
                    // wait-connect broadcast makes a new timer and replaces the reference.
                    connectCountDownTimer = new CountDownConnecting(BluetoothSocketUtil.conncetInterval, 1000);
                    connectCountDownTimer.start();

                } else if (bluetoothState == BluetoothSocketUtil.STATE_BLUETOOTH_CLOSE) {
                    System.out.println("关闭蓝牙");
                    StateTimer.getIntance().stopTimer();
                } else if (bluetoothState == BluetoothSocketUtil.STATE_DISCONNECT) {
                    System.out.println("状态改变广播  断开连接状态");
                    // A reconnect happens only when a kitchenware change was pending; the flag is
                    // cleared first so one disconnect triggers at most one reconnect.
                    if (BluetoothSocketUtil.isConncetingChangeKitchenWare) {
                        System.out.println("复位标识位,重新连接");
                        BluetoothSocketUtil.isConncetingChangeKitchenWare = false;
                        initBluetooth();
                    }
                    // Replaces the pre-disconnect appliance state, so a later recipe request
                    // compares against "-1" instead of a stale state.
                    currentKitchenWareState = "-1";
                    StateTimer.getIntance().stopTimer();
                } else if (bluetoothState == BluetoothSocketUtil.STATE_CONNECT_CANCEL) {
                    System.out.println("取消连接");
                    //更新ui--取消连接用
                    bluetoothHandler.sendEmptyMessage(10074);
                }
            } else if (message.equals(VALUE_MESSAGE_READ)) {
                //蓝牙读取数据处理
                String readContent = intent.getStringExtra(EXTRA_READ_CONTENT);
                System.out.println("接收到厨具消息=" + readContent);
                //自己解析数据
                parseConnectReadContent(readContent);
            } else {
                System.out.println("未知广播");
            }
        }
    }


    /**
     * 解析返回数据
     *
     * @param readContent
     */
    private static void parseConnectReadContent(String readContent) {
        System.out.println("连接广播状态，解析数据");
        // The replies follow a fixed chain: the sync echo leads to a state query, and the state
        // reply decides the next step.
        String command = TransProtocalUtil.getCommand(readContent);
        if (command.equals(TransProtocalUtil.V1_COMMAND_SYN_TIME)) {
            System.out.println("接收同步数据成功=" + readContent);

            //由同步命令发送询问命令，成功取到后，询问是否知道是闲置还是其他状态
            String sendData = TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_GET_STATE, "");
            BluetoothSocketUtil.getInstance().sendMessage(sendData);
        } else if (command.equals(TransProtocalUtil.V1_COMMAND_GET_STATE)) {
            //拿到厨具状态
            currentKitchenWareState = TransProtocalUtil.getState(readContent);
            System.out.println("接收厨具状态成功");
            if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_READY)) {
                System.out.println("厨具状态--准备就绪");
                // The handoff to send-recipe mode: sendBroadMenu sets the mode and re-broadcasts
                // currentRecipe, which arrives in handleMenuBroadcast.
                sendBroadMenu(currentRecipe);
            } else {
                if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_CLOSE)) {
                    //关门同样进入这个状态
                    System.out.println("厨具状态--门开 或者 门关");
                    bluetoothHandler.sendEmptyMessage(10059);

                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_OPEN)) {
                    bluetoothHandler.sendEmptyMessage(100591);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_RUNING)) {
                    System.out.println("厨具状态--正在烹饪");
                    // Cleared before the guide-code comparison, so a later done state for this
                    // connection is compared too.
                    isConnectAndCooking = false;
                    reportGuideCodeMismatch(readContent);
                    bluetoothHandler.sendEmptyMessage(10058);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_PAUSE_DOOR_CLOSE)) {
                    System.out.println("厨具状态--暂停");
                    reportGuideCodeMismatch(readContent);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_PAUSE_DOOR_OPEN)) {
                    System.out.println("厨具状态--暂停");
                    reportGuideCodeMismatch(readContent);
                } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_DONE)) {
                    System.out.println("厨具状态--完成");
                    if (!isConnectAndCooking) {//用于解决完成状态之后，重连接受到的还是完成状态，此状态若重试解析guide，则有可能会收到guideID不一致，进行重试点餐
                        reportGuideCodeMismatch(readContent);
                    }
                } else {
                    System.out.println("厨具状态--未知");
                }

                //非就绪状态下启动计时器
                StateTimer.getIntance().startTimer();
            }
        }

    }

    /**
     * 蓝牙发送菜谱广播
     *
     * @param intent
     */
    private static void handleMenuBroadcast(Intent intent) {
        //获取发送类型
        String message = intent.getStringExtra(EXTRA_MEASSAGE_TYPE);
        System.out.println("connect 菜谱模式");
        System.out.println("接收到菜谱广播");
        if (message.equals(VALUE_MESSAGE_STATE_SEND_MENU)) {//发送菜谱广播

            // getSerializableExtra returns null when the extra is missing. In that case nothing is
            // sent and currentRecipe becomes null, so any later guide-code comparison reports a
            // mismatch.
            currentRecipe = (Recipe) intent.getSerializableExtra(VALUE_MEASSAGE_COOK_DATA);
            if (currentRecipe == null) {
                System.out.println("菜谱对象为空");
            } else {//测试是否正常连接
                // A recipe is written only when the socket is connected and the last reported
                // appliance state is ready.
                if (BluetoothSocketUtil.mState == BluetoothSocketUtil.STATE_CONNECT_SUCCESSED) {

                    //测试当前厨具状态，如果厨具为闲置状态，直接发送菜谱
                    if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_READY)) {
                        testReadCount = 0;
                        testWriteCount = 0;
                        System.out.println("connect 已连接状态，厨具空闲，发送菜谱");
                        System.out.println("currentGuide=" + currentRecipe);
                        String recipeContent = buildCookCommand(currentRecipe.fires, currentRecipe.code);
                        System.out.println("blue new version content=" + recipeContent);
                        BluetoothSocketUtil.getInstance().sendMessage(recipeContent);
                        isConnectAndCooking = false;
                        // The recipe is only written here; success is confirmed later when the
                        // appliance echoes the command in parseMenuReadContent.
                        bluetoothHandler.sendEmptyMessage(110014);
                    } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_OPEN)
                            || currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_FREE_DOOR_CLOSE)) {
                        System.out.println("connect 已连接状态，厨具门开，发送菜谱");
                        // Nothing is sent, and the mode flips back to connect. The recipe stays in
                        // currentRecipe, so a later ready state in the connect flow re-sends it
                        // through sendBroadMenu.
                        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
                    } else if (currentKitchenWareState.equals(TransProtocalUtil.V1_COOK_STATE_DONE)) {
                        System.out.println("connect 已连接状态，厨具完成，发送菜谱");
                        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();
                    } else {
                        System.out.println("connect 已连接状态，其他情况，重新连接");
                        System.out.println("发送连接广播，发送菜谱状态，解析广播");
                        // sendBroadConnect switches to connect mode and broadcasts with no type
                        // extra, which re-enters handleConnectBroadcast through its null branch.
                        sendBroadConnect();
                    }
                } else {//未连接状态 改变状态，开始解析
                    System.out.println("connect 未连接状态，重新连接");
                    sendBroadConnect();
                }
            }


        } else if (message.equals(VALUE_MESSAGE_READ)) {
            System.out.println("菜谱广播，解析数据");
            //自己处理数据
            String readContent = intent.getStringExtra(EXTRA_READ_CONTENT);
            System.out.println("blue new version message=" + readContent);
            parseMenuReadContent(readContent);
        }
    }


    /**
     * 菜谱发布解析
     *
     * @param readContent
     */
    private static void parseMenuReadContent(String readContent) {
        String command = TransProtocalUtil.getCommand(readContent);
        // An echoed send-menu command is the appliance's acknowledgement. The 5000 ms countdown is
        // started before the socket is closed.
        if (command.equals(TransProtocalUtil.V1_COMMAND_SEND_MENU)) {
            System.out.println("接收菜谱数据成功");
            bluetoothHandler.sendEmptyMessage(10060);
            cookCountDownTimer = new CountDownCooking(5000, 1000);
            cookCountDownTimer.start();
            System.out.println("计时器开始");
            BluetoothSocketUtil.getInstance().close();
        } else if (command.equals(TransProtocalUtil.V1_COMMAND_CANCEL_MENU)) {
            System.out.println("取消菜谱成功");
            // A cancel echo clears only the flag; the mode and the socket are left unchanged.
            isConnectAndCooking = false;
        } else {
            System.out.println("未知数据格式");
        }
    }


    /**
     * 蓝牙菜谱数据解析封装
     *
     * @param fireList
     */
    public static String buildCookCommand(List<Fire> fireList, int guideID) {

        // Builds the payload as length byte, content-size byte, reservation time, random code,
        // guide ID, fire count and fire elements in that order, then wraps it with the send-menu
        // command.
        StringBuffer buffer = new StringBuffer();
        System.out.println("blue guideID=" + guideID);
        // One byte as two hex digits: 3 fires give "03", 10 give "0a".
        String fire_count = String.format("%02x", fireList.size());

        String randomCode = TransProtocalUtil.buildRandomCode();
        String guiderID = TransProtocalUtil.numToHexString(guideID);
        System.out.println("菜谱序号=" + guiderID);
        //拼接content
        String fireElement = BusinessUtil.buildFireStr(fireList);
        String reservationTime;
        // Without a reservation the field is "0000", a two-byte zero.
        if (RESERVATION) {
            //转16进制字符串
            reservationTime = TransProtocalUtil.reservationTimeToHexString(RESERVATION_TIME);
        } else {
            reservationTime = "0000";
        }
        //复位标志位，否则每次点餐全部带有预约时间
        RESERVATION = false;
        //蓝牙发送菜谱命令的时候需要知道整条命令的长度
        int cookContentSize = TransProtocalUtil.V1_COOK_COMMAND_SEND_MENU.length() / 2 + 1 + 1 + reservationTime.length() / 2;
        int versionDataSize = randomCode.length() / 2;
        int contentSize = cookContentSize + versionDataSize;
        //长度转16进制编码，长度不足2位，补0
        String hexSize = Integer.toHexString(contentSize);
        // Pads to two hex digits: 10 gives "a" and then "0a". A value above 255 stays three
        // digits, for example 300 gives "12c".
        String contentSizeStr = hexSize.length() == 1 ? ("0" + hexSize) : hexSize;
        // 整条命令长度
        int dataLength = (TransProtocalUtil.frameHeader.length() / 2) + (TransProtocalUtil.commandCmd.length() / 2) + contentSize + (guiderID.length() / 2) + (fireElement.length() / 2) + (2);
        hexSize = Integer.toHexString(dataLength);
        String dataLengthStr = hexSize.length() == 1 ? ("0" + hexSize) : hexSize;

        //拼接confirmData
        buffer.append(dataLengthStr);
        buffer.append(contentSizeStr);
        buffer.append(reservationTime);
        buffer.append(randomCode);
        buffer.append(guiderID); //菜谱序号
        buffer.append(fire_count);//步骤数量 本条菜谱用一个字节表示
        buffer.append(fireElement);

        // commandTransFrame receives the command and the concatenated payload hex.
        return TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_SEND_MENU, buffer.toString());
    }

    /**
     * 改变发布菜谱广播出去
     *
     * @param recipeContent
     */
    public static void sendBroadMenu(Recipe recipeContent) {
        // The mode is set before the broadcast so the receiver routes it to handleMenuBroadcast.
        current_bluetooth_operation_state = EnumBluetoothOperationState.SendMenu.ordinal();
        //发送菜谱广播
        Intent intent = new Intent();
        intent.setAction(BROADCAST_BLUETOOTH_MESSAGE);
        intent.putExtra(EXTRA_MEASSAGE_TYPE, VALUE_MESSAGE_STATE_SEND_MENU);
        // Stored as a Serializable extra, matching the getSerializableExtra cast on the receiving
        // side.
        intent.putExtra(VALUE_MEASSAGE_COOK_DATA, recipeContent);
        MyApplication.myContext.sendBroadcast(intent);

    }

    /**
     * 启动连接广播
     */
    public static void sendBroadConnect() {
        // The intent has no type extra, so handleConnectBroadcast treats it as a bare connect
        // request.
        current_bluetooth_operation_state = EnumBluetoothOperationState.ConnectBluetooth.ordinal();

        Intent intent = new Intent();
        intent.setAction(BROADCAST_BLUETOOTH_MESSAGE);
        MyApplication.myContext.sendBroadcast(intent);
    }

    /**
     * 处理本地变量 guideID 值 不一致时的情况
     *
     * @param response
     */
    private static void reportGuideCodeMismatch(String response) {
        // The recipe the phone sent last; none counts as a mismatch.
        Integer guideCodeAtPhone = currentRecipe == null ? null : currentRecipe.code;
        // The appliance reports the guide code in hex, and it is converted to an int for
        // comparison.
        int guideCodeAtKitchenware = TransProtocalUtil.hexStringToNum(TransProtocalUtil.getGuideCode(response));

        System.out.println("guideCodeAtPhone=" + guideCodeAtPhone);
        System.out.println("guideCodeAtKitchenware=" + guideCodeAtKitchenware);
        if (guideCodeAtPhone != null) {

            // The Integer is unboxed for the comparison; equal codes post nothing.
            if (guideCodeAtKitchenware != guideCodeAtPhone) {

                Message message = new Message();
                message.what = 110016;
                // The appliance's code is sent boxed as the message object so the handler can use
                // it.
                message.obj = guideCodeAtKitchenware;
                bluetoothHandler.sendMessage(message);
            }
        } else {
            // With no recipe on the phone, the appliance's code is always reported.
            Message message = new Message();
            message.what = 110016;
            message.obj = guideCodeAtKitchenware;
            bluetoothHandler.sendMessage(message);
        }
    }
}
