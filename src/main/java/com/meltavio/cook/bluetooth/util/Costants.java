/*
 * Process-wide static state that screens share: the logged-in user, the known devices and the
 * selected one, a login flag, order lists for today, the past week and all time, apply records and
 * the app version name. Every field is a plain public static that any caller may read or replace.
 */
package com.meltavio.cook.bluetooth.util;

import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.mode.ApplyDevice;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.mode.User;

import java.util.ArrayList;
import java.util.List;

public class Costants {
	//个人信息
	public static User user;
	
	//设备集合
	public static List<Device> deviceList = new ArrayList<Device>();
	
	//当前选择的设备
	public static Device currentDevice;
	
	//是否登录成功
	public static boolean isLoginSuccess = false;
	
	//今天订单列表
	public static List<Order> todayOrderList = new ArrayList<Order>();
	//一周内订单列表
	public static List<Order> weekOrderList = new ArrayList<Order>();
	//全部订单列表
	public static List<Order> allOrderList = new ArrayList<Order>();
	
	//申请记录集合
	public static List<ApplyDevice> sqJiluList = new ArrayList<ApplyDevice>();

	//当前应用版本名
	public static String APP_VERSION;
}
