package com.meltavio.cook.util;

import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.UserBindDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内共享的全局变量
 */
public class GlobalVarUtil {
	// 购物车，与 GOODS 表同步（见 DBUtils）
	public static List<Goods> ShoppingCart = new ArrayList<Goods>();

	// 正在烹饪的信息
	public static List<CookingInfo> cookingInfoLists = new ArrayList<CookingInfo>();

	// 商城当前口味/分类
	public static int CURRENT_STATE = 0;

	// 当前用户及其绑定的设备
	public static UserBindDevice UserBindDevice;
}
