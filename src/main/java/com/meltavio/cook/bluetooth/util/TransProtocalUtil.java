/*
 * Builds outgoing Bluetooth frames as hex strings and picks fields out of incoming ones at fixed
 * character offsets, two characters per byte. Every frame builder starts with frameHeader (AA55),
 * adds a command type (CC for file chunks, 33 for commands) and then the payload. It ends with one
 * checksum byte that StringUtil.cumulativeByte derives from all preceding bytes, written as
 * exactly two hex characters. setFrameToMap and setFrameToMapLargeFile cut a byte array into
 * chunks and map each chunk's index to its finished frame. The parsers expect replies that start
 * with returnFrameHeader (55AA), and the remaining helpers turn numbers and clock time into
 * fixed-width hex, often with the low byte first.
 */
package com.meltavio.cook.bluetooth.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Description: 蓝牙通信报文的构建与解析
 * </p>
 *
 */
public class TransProtocalUtil {
	/**
	 * 构建报文
	 */
	// 帧头
	public static String frameHeader = "AA55";
	// A、 发送指令类型
	public static String fileTransCmd = "CC";// hex文件传输指令
	/**
	 * Command type used by commandTransFrame, synCommand and getFinishRecipe.
	 */
	public static String commandCmd = "33";// 正常传输指令
	public static String recipeChoise = "46";
	public static String openMachine = "41";
	public static String pauseMachine = "42";
	public static String thirteen = "43";
	public static String stopMachine = "44";
	public static String staticSelect = "48";
	public static String other = "4x";
	public static String synTime = "4D";
	public static String getFinishRecipe = "4E";

	/**
	 * 解析报文
	 */
	// B、返回指令类型
	public static String returnFrameHeader = "55AA";// 接收到的帧头不同于发送的，返回为55AA
	/**
	 * Result codes sit in the byte right after the reply header, which is where
	 * parseFileTransReturnFrame and getCommand read them.
	 */
	public static String resultOfSure = "41";
	public static String resultOfError = "42";
	public static String cannotExecute = "43";
	public static String executeCommand = "44";
	public static String synTimeSuccess = "D0";
	public static String getFinishSuccess = "D1";

	/**
	 * 状态解析
	 */
	public static String V1_COOK_STATE_RUNING = "C0";// 运行（加热冷却），正常烹饪，执行指令C0
	public static String V1_COOK_STATE_PAUSE_DOOR_CLOSE = "C1";// 暂停，执行指令C1
	public static String V1_COOK_STATE_PAUSE_DOOR_OPEN = "C2";// 暂停，执行指令
	public static String V1_COOK_STATE_DONE = "C3";// 烹饪完成，可以取出食物,执行指令C3
	public static String V1_COOK_STATE_FREE_DOOR_CLOSE = "C4";// 门 关闭，执行指令C4
	public static String V1_COOK_STATE_FREE_DOOR_OPEN = "C5";// 门 打开，执行指令C5
	public static String V1_COOK_STATE_FAULT = "C6";// 烹饪过程故障，(包括 待机时 故障和烹饪中故障) 执行指令C6
	public static String V1_COOK_STATE_READY = "C7";// 默认出厂状态，待机(可能有门)执行指令C7

	/********** V1_COMMAND_ *******************/
	public static String V1_COOK_COMMAND_SEND_MENU = "4A";// 发送菜谱
	/**
	 * StateTimer sends this code every 2000 ms while the connection state is ConnectBluetooth.
	 */
	public static String V1_COMMAND_GET_STATE = "01";// 获取状态
	public static String V1_COMMAND_SEND_MENU = "02";// 发送菜谱
	public static String V1_COMMAND_PAUSE_MENU = "03";// 暂停菜谱
	public static String V1_COMMAND_CANCEL_MENU = "04";// 取消菜单
	public static String V1_COMMAND_RESTART_MENU = "05";// 重启启动菜单
	public static String V1_COMMAND_SYN_TIME = "06";// 同步时间
	public static String V1_COOK_STATE_SYNC_TIME_DONE = "CB";// 同步时间完成的返回指令

	public static String oneExecuting = "C0";// 开始执行(CO：运行)
	public static String twoExecuting = "C1";// 暂停执行(C1:暂停(门已关闭))
	public static String threeExecuting = "C2";// 暂停执行(C2:暂停(门已打开))
	public static String fourExecuting = "C3";// 停止执行(C3：接收菜谱)
	public static String fiveExecuting = "C4";// 门 关闭
	public static String sixExecuting = "C5";// 门 打开
	public static String sevenExecuting = "C6";// 停止执行()
	public static String machineStop = "C7";// 烹饪完成，可以取出食物
	public static String machineBusy = "C8";// 待机否门否
	public static String executeError = "C9";// 执行故障（包括 待机时 故障和烹饪中故障）
	public static String idleStandby = "CA";// 默认

	/**
	 * 生成报文
	 */
	/***
	 * 建立hex传输报文：帧头 + 指令 + 起始地址 + 数据长度 + 数据 + 校验和
	 * 
	 * @param address
	 *            起始地址
	 * @param nextAddress
	 *            结束地址（不写入报文）
	 * @param b
	 *            数据
	 * @return 返回传输指令
	 */
	public static String fileTransFrame(int address, int nextAddress, byte[] b) {

		// The frame is AA55, CC, four hex digits of start address, two digits of chunk length, the
		// data and then the checksum. For example, a 255-byte chunk at address 255 starts with
		// AA55CC00ffff. The address must fit in 16 bits and the length in 8 bits, or these fields
		// grow wider.
		String key = "";
		key = frameHeader + fileTransCmd;
		String address1 = toHexStringFour(address);
		toHexStringFour(nextAddress);
		String data = StringUtil.byte2HexStr(b);
		String dataCount = toHexStringTwo(b.length);
		key += (address1 + dataCount + data);
		byte[] allB = StringUtil.hexStr2Bytes(key);
		byte cumulateByte = StringUtil.cumulativeByte(allB);
		String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
		// The checksum text is forced to exactly two characters: longer text keeps its last two,
		// and shorter text is padded with zeros on the left.
		int i = cumulativeBStr.length();
		if (i > 2) {
			cumulativeBStr = cumulativeBStr.substring(i - 2, i);
		} else if (i < 2) {

			while (cumulativeBStr.length() < 2) {
				cumulativeBStr = "0" + cumulativeBStr;
			}
		}
		key += cumulativeBStr;
		return key;
	}
	
	/***
	 * 建立大文件hex传输报文，数据长度占两个字节（低位在前）
	 * 
	 * @param address
	 *            起始地址
	 * @param nextAddress
	 *            结束地址（不写入报文）
	 * @param b
	 *            数据
	 * @return 返回传输指令
	 */
	public static String fileTransFrameLargeFile(int address, int nextAddress, byte[] b) {

		String key = "";
		key = frameHeader + fileTransCmd;
		String address1 = toHexStringFour(address);
		toHexStringFour(nextAddress);
		String data = StringUtil.byte2HexStr(b);
		// The length field takes two bytes with the low byte first, so 1024 (0400) is sent as
		// 0004.
		String dataCount = toHexStringFourChange(b.length);
		key += (address1 + dataCount + data);
		byte[] allB = StringUtil.hexStr2Bytes(key);
		byte cumulateByte = StringUtil.cumulativeByte(allB);
		String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
		int i = cumulativeBStr.length();
		if (i > 2) {
			cumulativeBStr = cumulativeBStr.substring(i - 2, i);
		} else if (i < 2) {

			while (cumulativeBStr.length() < 2) {
				cumulativeBStr = "0" + cumulativeBStr;
			}
		}
		key += cumulativeBStr;
		return key;
	}

	/***
	 * 传输指令结构
	 * 
	 * @param commandHexString
	 * @param recipeNo
	 * @return
	 */
	public static String commandTransFrame(String commandHexString, String recipeNo) {
		String key = "";
		key = frameHeader + commandCmd;
		// recipeNo may be empty; the status poll passes command 01 and "", which gives AA553301
		// followed by the checksum.
		key += (commandHexString + recipeNo);
		byte[] allB = StringUtil.hexStr2Bytes(key);
		byte cumulateByte = StringUtil.cumulativeByte(allB);
		String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
		int i = cumulativeBStr.length();
		if (i > 2) {
			cumulativeBStr = cumulativeBStr.substring(i - 2, i);
		} else if (i < 2) {
			while (cumulativeBStr.length() < 2) {
				cumulativeBStr = "0" + cumulativeBStr;
			}
		}
		key += cumulativeBStr;
		return key;
	}

	/**
	 * 同步时间
	 * 
	 * @return the java.lang.String
	 */
	public static String synCommand() {
		String key = "";
		key = frameHeader + commandCmd + synTime;
		SimpleDateFormat sf = new SimpleDateFormat("yyMMddHHmmss");
		Date d = new Date();
		// The pattern yyMMddHHmmss writes each field as two decimal digits placed straight into
		// hex positions, so 09:05:30 contributes 090530 and each byte reads like its decimal
		// value. The weekday code follows.
		String dateStr = sf.format(d);
		key += dateStr;
		key += getWeekOfDate(d);
		byte[] allB = StringUtil.hexStr2Bytes(key);
		byte cumulateByte = StringUtil.cumulativeByte(allB);
		String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
		int i = cumulativeBStr.length();
		if (i > 2) {
			cumulativeBStr = cumulativeBStr.substring(i - 2, i);
		} else if (i < 2) {
			while (cumulativeBStr.length() < 2) {
				cumulativeBStr = "0" + cumulativeBStr;

			}
		}
		key += cumulativeBStr;
		return key;
	}

	public static String getWeekOfDate(Date dt) {
		String[] weekDays = { "07", "01", "02", "03", "04", "05", "06" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and subtracting one gives the weekDays
		// index, so Sunday maps to 07 and Monday to 01.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}

		return weekDays[w];
	}

	/**
	 * 获取已完成菜谱
	 * 
	 * @return
	 */
	public static String getFinishRecipe() {
		String key = "";
		// The payload is fixed: command 4E followed by two zero bytes.
		key = frameHeader + commandCmd + getFinishRecipe + "0000";
		byte[] allB = StringUtil.hexStr2Bytes(key);
		byte cumulateByte = StringUtil.cumulativeByte(allB);
		String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
		int i = cumulativeBStr.length();
		if (i > 2) {
			cumulativeBStr = cumulativeBStr.substring(i - 2, i);
		} else if (i < 2) {
			while (cumulativeBStr.length() < 2) {
				cumulativeBStr = "0" + cumulativeBStr;

			}
		}
		key += cumulativeBStr;
		return key;
	}

	/**
	 * 报文解析
	 */
	/**
	 * 解析传输hex文件时的返回指令
	 * 
	 * @return the java.lang.String 0x41 确认 0x42 校验或地址错误 ,并返回起始地址。
	 */
	public static String parseFileTransReturnFrame(String returnFrame) {
		// In a 55AA reply the byte after the header is the result code, so 55AA41.. yields 41. An
		// AA55 frame is read at the same offset without the length check, and anything else yields
		// -1.
		if (returnFrame.length() >= 8 && returnFrame.startsWith("55AA")) {
			return returnFrame.substring(4, 6);
		} else if (returnFrame.startsWith("AA55")) {
			return returnFrame.substring(4, 6);
		}
		return "-1";
	}

	/**
	 * 返回报文中的指令
	 * 
	 * @return the java.lang.String
	 */
	public static String getCommand(String frame) {
		// Offsets are in hex characters, two per byte. A frame too short to hold a command (e.g. the
		// empty content broadcast for a frame without 55AA) gives "", which matches no command.
		return frame.length() < 6 ? "" : frame.substring(4, 6);
	}

	/**
	 * 烹饪状态中的当前步骤
	 * 
	 * @return the java.lang.String
	 */
	public static String getCurretStep(String frame) {
		// This getter and the ones below assume a layout of header at 0-4, command 4-6, state 6-8,
		// step 8-10, remaining time 10-14, random code 14-18 and guide code 18-26. No length is
		// checked, so a shorter frame makes substring throw StringIndexOutOfBoundsException.
		return frame.substring(8, 10);
	}

	/**
	 * 烹饪状态的剩余时间
	 * 
	 * @return the java.lang.String
	 */
	public static String getLeftTime(String frame) {
		return frame.substring(10, 14);
	}

	/**
	 * 烹饪状态的随机码
	 * 
	 * @return
	 */
	public static String getRandomCode(String frame) {
		return frame.substring(14, 18);
	}

	/**
	 * 引导码
	 * 
	 * @return the java.lang.String
	 */
	public static String getGuideCode(String frame) {
		return frame.substring(18, 26);
	}

	/**
	 * 烹饪状态
	 * 
	 * @return the java.lang.String
	 */
	public static String getState(String frame) {
		return frame.substring(6, 8);
	}

	/**
	 * 计算已传输次数
	 * 
	 * @return the java.lang.String
	 */
	public static String parseFileTransReturnCount(String returnFrame) {
		int size = returnFrame.length();
		if (size >= 8 && returnFrame.startsWith("55AA")) {
			// The count byte follows the result code at characters 6-8.
			return returnFrame.substring(6, 8);
		} else if (returnFrame.startsWith("AA55")) {
			return returnFrame.substring(6, 8);
		}
		return "-1";
	}

	/**
	 * 计算烹饪剩余时间
	 * 
	 * @return the int 以毫秒计
	 */
	public static int getTimesTransReturnFrame(String returnFrame) {
		int size = returnFrame.length();
		int splitSec = 0;
		if (size >= 8 && returnFrame.startsWith("55AA")) {
			// Minutes come from characters 6-8 and seconds from 8-10, so the frame needs at least
			// ten characters. For example, 02 and 1E give 2*60000 + 30*1000 = 150000 ms. The 00
			// prefix leaves the parsed value unchanged, and a reply without 55AA gives 0.
			String min = "00" + returnFrame.substring(6, 8);
			String sec = "00" + returnFrame.substring(8, 10);
			splitSec = Integer.parseInt(min, 16) * 60 * 1000 + Integer.parseInt(sec, 16) * 1000;
		}
		return splitSec;
	}

	/**
	 * 解析最后一条传输或完成安装返回指令 重新安装或重新传输时，用到的序列号
	 * 
	 * @return
	 */
	public static int getRecipeNoTransReturnFrame(String returnFrame) {
		int size = returnFrame.length();
		int recipeNo = -1;
		if (size >= 8 && returnFrame.startsWith("55AA")) {
			// Reads the byte just before the final one; for example, a reply ending in 0A3F yields
			// 0x0A = 10. Replies that are short or lack 55AA give -1.
			String recipeNoStr = returnFrame.substring(size - 4, size - 2);
			recipeNo = Integer.parseInt(recipeNoStr, 16);
		}
		return recipeNo;
	}

	/*********************************** 辅助帮助方法 ****************************************************/
	public static String toHexStringFour(int i) {
		// Pads to at least four lowercase hex digits, so 510 gives 01fe; values above FFFF keep
		// all of their digits.
		String hex = Integer.toHexString(i);
		while (hex.length() < 4) {
			hex = "0" + hex;
		}
		return hex;
	}

	public static String toHexStringFourChange(int i) {
		String hex = Integer.toHexString(i);
		while (hex.length() < 4) {
			hex = "0" + hex;
		}
		// Swaps the two bytes so the low one comes first. Only the first four digits are used, so
		// i must stay within 0 to FFFF.
		String a = hex.substring(0, 2);
		String b = hex.substring(2, 4);
		hex = b + a;

		return hex;
	}

	public static String toHexStringTwo(int i) {
		// Pads to at least two digits, so 255 gives ff and 5 gives 05.
		String hex = Integer.toHexString(i);
		while (hex.length() < 2) {
			hex = "0" + hex;
		}
		return hex;
	}

	/*********************************** 辅助生成数据相关方法 ****************************************************/

	/**
	 * 传输文件
	 * 
	 * @param b
	 * @return
	 */
	public static Map<String, Object> setFrameToMap(byte[] b) {
		Map<String, Object> map = new HashMap<String, Object>();

		int count = 0;
		// 数据长度恰为整包时，末尾追加一个结束帧
		boolean needEndFrame = false;
		// Chunks are 255 bytes. When the length is an exact multiple of 255, including 0, an extra
		// end frame is added. For example, 510 bytes gives chunks at addresses 0 and 255 plus the
		// end frame under key 2. By contrast, 600 bytes gives three chunks, the last holding 90
		// bytes at address 510, and no end frame.
		if (b.length % 255 == 0) {
			count = b.length / 255;
			needEndFrame = true;
		} else {
			count = b.length / 255 + 1;
		}
		int addCount = 0;
		int addBegin = 0;
		int addEnd = 0;
		byte[] sendB = null;
		for (int i = 0; i < count; i++) {
			sendB = new byte[255];
			addBegin = i * 255;
			addEnd = (i + 1) * 255;
			// Only the last chunk can be short, so its buffer is sized to the bytes that remain.
			if ((addEnd) > b.length) {
				addEnd = b.length;
				sendB = new byte[b.length - addBegin];
			}
			int index = 0;
			for (int j = addBegin; j < addEnd; j++) {
				sendB[index] = b[j];
				index++;
			}

			String result = fileTransFrame(addBegin, addEnd, sendB);
			// Keys are the chunk index written as a decimal string. A HashMap keeps no order, so
			// frames have to be looked up by index.
			map.put(String.valueOf(i), result);
			addCount++;
		}
		if (needEndFrame) {
			String key = "";
			key = frameHeader + fileTransCmd;
			// The end frame carries address FFFF, length 00 and no data.
			key = key + "FFFF00";
			byte[] allB = StringUtil.hexStr2Bytes(key);
			byte cumulateByte = StringUtil.cumulativeByte(allB);
			String cumulativeBStr = StringUtil.byteToHexString(cumulateByte);
			int i = cumulativeBStr.length();
			if (i > 2) {
				cumulativeBStr = cumulativeBStr.substring(i - 2, i);
			} else if (i < 2) {

				while (cumulativeBStr.length() < 2) {
					cumulativeBStr = "0" + cumulativeBStr;
				}
			}
			key += cumulativeBStr;
			map.put(String.valueOf(addCount), key);
		}

		return map;
	}
	
	/***
	 * 传输大文件
	 * @param b
	 * @return
	 */
	public static Map<String, Object> setFrameToMapLargeFile(byte[] b) {
		Map<String, Object> map = new HashMap<String, Object>();

		int count = 0;

		// Chunks are 1024 bytes and no end frame is added. For example, 2500 bytes gives three
		// frames, the last holding 452 bytes at address 0800 with its length sent as c401. An
		// empty array gives an empty map.
		if (b.length % 1024 == 0) {
			count = b.length / 1024;
		} else {
			count = b.length / 1024 + 1;

		}
		
		int addBegin = 0;
		int addEnd = 0;
		byte[] sendB = null;
		for (int i = 0; i < count; i++) {
			sendB = new byte[1024];//每次分割文件大小
			addBegin = i * 1024;
			addEnd = (i + 1) * 1024;
			
			if ((addEnd) > b.length) {
				addEnd = b.length;
				sendB = new byte[b.length - addBegin];
			}
			
			int index = 0;
			for (int j = addBegin; j < addEnd; j++) {
				sendB[index] = b[j];
				index++;
			}
			
			String result = fileTransFrameLargeFile(addBegin, addEnd, sendB);
			map.put(String.valueOf(i), result);
			
		}
		
		return map;
	}

	/************************** 辅助生成数据方法 ***********************************/

	/***
	 * 空格占位符
	 * 
	 * @param length
	 * @return
	 */
	public static String spacePlaceHolder(int length) {
		String value = " ";
		StringBuilder sb = new StringBuilder();
		// Returns a string of length spaces; zero or a negative length gives an empty string.
		for (int index = 0; index < length; index++) {
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 随机码
	 */
	public static String buildRandomCode() {
		String[] readomWord = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		String result = "";
		for (int index = 0; index < 4; index++) {
			// Math.random() is always below 1, so the index stays within 0 to 15.
			int readomWordIndex = (int) (Math.random() * 16);
			String word = readomWord[readomWordIndex];
			result += word;
		}
		// The codes 0000 and FFFF are rejected, and a new code is drawn by calling the method
		// again.
		if (result.equals("0000") || result.equals("FFFF")) {
			return TransProtocalUtil.buildRandomCode();
		}
		System.out.println("blue random =" + result);
		return result;
	}

	public static String numToHexString(int num) {
		String guideNum = Integer.toHexString(num);
		int len = guideNum.length();
		// Pads to eight hex digits and swaps the 16-bit halves: 0x12345 becomes 00012345 and is
		// returned as 23450001.
		for (int i = 0; i < 8 - len; i++) {
			guideNum = "0" + guideNum;
		}
		System.out.println("guideNum=" + guideNum);
		String str1 = guideNum.substring(0, 4);
		String str2 = guideNum.substring(4, 8);
		System.out.println("str1=" + str1);
		System.out.println("str2=" + str2);
		System.out.println("str2 + str1=" + str2 + str1);
		return str2 + str1;
	}

	/**
	 * hex to int 用来解析存储的指令码
	 * 
	 * @param guideHexString
	 * @return
	 */
	public static int hexStringToNum(String guideHexString) {
		// Undoes numToHexString, so 23450001 becomes 00012345, which is 74565. The input needs at
		// least eight characters, and parseInt throws NumberFormatException if the restored value
		// is above 7FFFFFFF.
		String str1 = guideHexString.substring(0, 4);
		String str2 = guideHexString.substring(4, 8);
		System.out.println("str1=" + str1);
		System.out.println("str2=" + str2);
		return Integer.parseInt(str2 + str1, 16);
	}

	/**
	 * 同步时间 返回16进制时间
	 * 
	 * @return
	 */
	public static String timeToHexString() {
		String timeHex = "";
		Calendar a = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
		String date = sdf.format(a.getTime());
		String date1 = sdf1.format(a.getTime());
		String years = date.split("\\-")[0];
		String month = date.split("\\-")[1];
		String day = date.split("\\-")[2];
		String hour = date1.split("\\:")[0];
		String minute = date1.split("\\:")[1];
		String second = date1.split("\\:")[2];
		// Unlike synCommand, these fields are binary values, so hour 13 becomes 0D.
		String years_hex = Integer.toHexString(Integer.parseInt(years));
		int yearsLen = years_hex.length();
		for (int i = 0; i < 4 - yearsLen; i++) {
			years_hex = "0" + years_hex;
		}
		String month_hex = Integer.toHexString(Integer.parseInt(month));
		if (month_hex.length() < 2) {
			month_hex = "0" + month_hex;
		}
		String day_hex = Integer.toHexString(Integer.parseInt(day));
		if (day_hex.length() < 2) {
			day_hex = "0" + day_hex;
		}
		String hour_hex = Integer.toHexString(Integer.parseInt(hour));
		if (hour_hex.length() < 2) {
			hour_hex = "0" + hour_hex;
		}
		String minute_hex = Integer.toHexString(Integer.parseInt(minute));
		if (minute_hex.length() < 2) {
			minute_hex = "0" + minute_hex;
		}
		String second_hex = Integer.toHexString(Integer.parseInt(second));
		if (second_hex.length() < 2) {
			second_hex = "0" + second_hex;
		}
		// The weekday runs from 1 for Monday to 7 for Sunday.
		int day_of_week = a.get(Calendar.DAY_OF_WEEK) - 1;
		if (day_of_week == 0) {
			day_of_week = 7;
		}
		String str_day_of_week = Integer.toHexString(day_of_week);
		if (str_day_of_week.length() < 2) {
			str_day_of_week = "0" + str_day_of_week;
		}
		// The four-digit year is sent low byte first, followed by the one-byte fields and the
		// weekday, and the whole string is uppercased.
		timeHex = years_hex.substring(years_hex.length() - 2, years_hex.length()) + years_hex.substring(0, 2) + month_hex
				+ day_hex + hour_hex + minute_hex + second_hex + str_day_of_week;
		timeHex = timeHex.toUpperCase();
		return timeHex;
	}

	/**
	 * 菜谱时间（统一规格）
	 * 
	 * @return
	 */
	public static String cookTimeToHexString(int minute) {
		String min = "";
		String hex = Integer.toHexString(minute);
		System.out.println("blue hex before=" + hex);
		// Produces two bytes with the low byte first, padded by digit count: 5 gives 0500, 60
		// gives 3c00, 300 (12c) gives 2c01 and 4660 (1234) gives 3412. From 65536 up, only the
		// first four hex digits are used.
		if (hex.length() == 1) {
			min = "0" + hex + "00";
		} else if (hex.length() == 2) {
			min = hex + "00";
		} else if (hex.length() == 3) {
			min = hex.substring(1, 3) + "0" + hex.substring(0, 1);
		} else {
			min = hex.substring(2, 4) + hex.substring(0, 2);
		}
		System.out.println("blue hex after=" + min);
		return min;
	}

	/**
	 * 
	 * <p>
	 * Description: 预约时间转16进制（低位在前）
	 * </p>
	 * 
	 * @param minute
	 * @return
	 */
	public static String reservationTimeToHexString(int minute) {
		String hex = Integer.toHexString(minute);
		// Pads to four digits, then moves the last two in front of the first two, so 90 (005a)
		// becomes 5a00. Above FFFF the middle digits are dropped, so minute must stay within 0 to
		// 65535.
		for(int i = hex.length() ; i < 4 ; i++){
			hex = "0" + hex;
		}
		System.out.println("111"+hex);
		hex = hex.substring(hex.length() - 2, hex.length()) + hex.substring(0, 2);
		System.out.println("222"+hex);
		return hex;
	}
}
