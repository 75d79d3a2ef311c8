/*
 * Static helpers that turn recipe and device data into display text and into the hex form sent to
 * the device: a shortened supply list, an encoded list of Fire steps, the summed cooking time, and
 * name or code lookups by MAC address.
 */
package com.meltavio.cook.bluetooth.util;

import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.mode.Fire;

import java.util.List;

public class BusinessUtil {
	/**
	 * Spaces become 、 separators, then the text goes through StringOperate.subStringAddEllipsis
	 * with a limit of 14.
	 */
	public static String getSupplys(String supplys){
		if(!StringOperate.isEmpty(supplys)) {
			supplys = supplys.replace(" ", "、");
		}
    	supplys = StringOperate.subStringAddEllipsis(supplys, 14);
		return supplys;
	}
	
	/**
	 * Each step becomes two hex digits of power followed by the hex duration from
	 * TransProtocalUtil. Every step except the last is followed by 01 if it interrupts, or by 00
	 * if it does not. For example, power 10 gives "0a". Two digits hold only powers 0 to 255.
	 */
	public static String buildFireStr(List<Fire> list){
		StringBuilder fireStr = new StringBuilder();
		for(int i = 0; i <list.size(); i++){
			String time = TransProtocalUtil.cookTimeToHexString(list.get(i).duration);
			String fire = Integer.toHexString(list.get(i).power);
			if(fire.length() < 2){
				fire = "0" + fire;
			}
			fireStr.append(fire + time);
			if(i!=list.size()-1){
				if(list.get(i).interrupt){
					fireStr.append("01");
				}else{
					fireStr.append("00");
				}
			}
		}
		System.out.println("blue firestr="+fireStr.toString());
		return fireStr.toString();
	}
	
	/**
	 * Sums every step's duration and passes the total to DataUtil.second2Minute; an empty list
	 * passes 0.
	 */
	public static String getCookingTime(List<Fire> list){
		int totalTime = 0;
		for(Fire entity: list){
			totalTime = totalTime + entity.duration;
		}
		return DataUtil.second2Minute(totalTime);
	}
	
	
	
	/**
	 * Returns the customName of the last device whose macAddress matches, or an empty string when
	 * none matches.
	 */
	public static String getDeviceName(List<Device> list,String macAddress){
		String deviceName = "";
		for(Device device:list){
			if(device.macAddress.equals(macAddress)){
				deviceName = device.customName;
			}
		}
		return deviceName;
	}
	/**
	 * Same scan as getDeviceName, but it returns the code of the last match.
	 */
	public static String getDeviceCode(List<Device> list,String macAddress){
		String deviceCode = "";
		for(Device device:list){
			if(device.macAddress.equals(macAddress)){
				deviceCode = device.code;
			}
		}
		return deviceCode;
	}
	
	
}
