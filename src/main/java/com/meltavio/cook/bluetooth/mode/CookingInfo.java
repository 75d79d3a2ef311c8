/*
 * Serializable record of one cooking run: the device name, the time left, the recipe being cooked
 * and the start date as text. FinishRemindService counts remainTime down once per second and reads
 * the device name and recipe name for its finish notification.
 */
package com.meltavio.cook.bluetooth.mode;

import java.io.Serializable;

public class CookingInfo implements Serializable{
    private static final long serialVersionUID = -169752645239568456L;
    
    public String deviceName;
    /**
     * Lowered by one on each one-second tick of FinishRemindService; at zero or below the run
     * counts as finished.
     */
    public int remainTime;
    public Recipe cookRecipe;
    public String cookStartDate;
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public int getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
	public Recipe getCookRecipe() {
		return cookRecipe;
	}
	public void setCookRecipe(Recipe cookRecipe) {
		this.cookRecipe = cookRecipe;
	}
	public String getCookStartDate() {
		return cookStartDate;
	}
	public void setCookStartDate(String cookStartDate) {
		this.cookStartDate = cookStartDate;
	}
}
