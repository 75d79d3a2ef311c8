/*
 * Tests whether two instants fall on the same local calendar day, and checks whether now lies
 * between 9:00 and 10:00 today, printing a message when it does not.
 */
package com.meltavio.cook.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {
   
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    /**
	 * 判断两个时间 是否在同一天
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean isSameDayOfMillis(final long time1,
			final long time2) {
		 final long interval=time1 - time2;
		return interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY
				&& toDay(time1) == toDay(time2);
	}

	private static long toDay(long  millis) {
		// Shifts UTC millis by the zone offset, then counts whole days; at UTC+8, 20:00 UTC on day
		// 0 (72,000,000 ms) plus 28,800,000 gives day 1.
		return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
	}

	
	/**
	 * 时间区分，判断当前时间是否在抽奖时间段内
	 */
	@SuppressWarnings("unused")
	private static void longTimePeriod() {
		final Calendar calendar = Calendar.getInstance();
		final long currDate = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long startTime = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 10);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long endTime = calendar.getTimeInMillis();
		if (currDate < startTime || currDate > endTime) {
			System.out.println("抽奖时间为每天的9点到10点区间，当前不在此区间");
		}
	}
}
