/*
 * Checks the byte layout of the frames the app builds for the cooker and the fields it reads back
 * from replies, with no device involved. Expected frames are assembled by hand, byte by byte, and
 * checksums are summed the same way. Output is compared after upper-casing, so the builders'
 * letter case does not matter. The recipe test turns on the static BluetoothUtil.RESERVATION, and
 * the @After method resets it for the tests that follow.
 */
package com.meltavio.cook.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavio.cook.bluetooth.mode.Fire;
import com.meltavio.cook.bluetooth.util.TransProtocalUtil;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Frames sent to the cooker: AA55, 33, command, payload, and one checksum byte that is the low
 * byte of the sum of every byte before it. Replies are 14 bytes starting 55AA: command at byte 2,
 * state at byte 3, guide code at bytes 9..12 (16-bit halves swapped).
 */
public class CookerFrameTest {

	@After
	public void resetReservation() {
		// Runs even when recipeFrameLayout fails midway, so no later frame picks up a reservation.
		BluetoothUtil.RESERVATION = false;
	}

	@Test
	public void commandFrameEndsWithOneChecksumByte() {
		// AA+55+33+01 = 0x133
		assertEquals("AA55330133", TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_GET_STATE, ""));
		// 0x133+0xD0 = 0x203: a sum below 0x10 in its low byte is padded to two digits
		assertEquals("AA553301D003", TransProtocalUtil.commandTransFrame("01", "D0"));
		// 0x133+0x50 = 0x183: a low byte over 0x7F is still one byte
		assertEquals("AA5533015083", TransProtocalUtil.commandTransFrame("01", "50").toUpperCase());
	}

	@Test
	public void timeSyncFrameCarriesYearLowByteFirstAndWeekdayOneToSeven() {
		String frame;
		Calendar c;
		do { // retry if the second ticks over between the call and the clock reading
			c = Calendar.getInstance();
			frame = TransProtocalUtil.commandTransFrame(TransProtocalUtil.V1_COMMAND_SYN_TIME, TransProtocalUtil.timeToHexString());
		} while (Calendar.getInstance().get(Calendar.SECOND) != c.get(Calendar.SECOND));
		int year = c.get(Calendar.YEAR);
		// Calendar counts Sunday as 1; the frame counts Monday as 1 and Sunday as 7, so Monday (2)
		// becomes 1 and Sunday becomes 7.
		int weekday = c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : c.get(Calendar.DAY_OF_WEEK) - 1;
		// Calendar months start at 0, hence the +1; the year goes low byte first.
		int[] b = {0xAA, 0x55, 0x33, 0x06, year & 0xFF, year >> 8, c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND), weekday};
		StringBuilder expected = new StringBuilder();
		int sum = 0;
		for (int x : b) {
			expected.append(String.format("%02X", x));
			sum += x;
		}
		// The checksum is the low byte of the running sum of every byte before it.
		expected.append(String.format("%02X", sum & 0xFF));
		assertEquals(expected.toString(), frame.toUpperCase());
	}

	@Test
	public void recipeFrameLayout() {
		List<Fire> fires = new ArrayList<Fire>();
		fires.add(fire(10, 90, true));   // 0A, 90 = 0x005A low byte first, then interrupt 01
		fires.add(fire(5, 300, false));  // 05, 300 = 0x012C low byte first, last stage: no flag
		// guide 0x12345 goes as 00012345 with its halves swapped: 23450001
		String plain = BluetoothUtil.buildCookCommand(fires, 0x12345).toUpperCase();
		// 23 bytes: AA55 33 02, length 17, offset 07 (command byte to guide code), time 0000,
		// random code, guide, 2 steps, fires; fixed bytes sum to 0x254
		assertRecipeFrame(plain, "0000", 0x254);

		BluetoothUtil.RESERVATION = true;
		// 300 is 0x012C, written low byte first as 2C01, so the fixed sum grows by 0x2C + 0x01.
		BluetoothUtil.RESERVATION_TIME = 300;
		assertRecipeFrame(BluetoothUtil.buildCookCommand(fires, 0x12345).toUpperCase(), "2C01", 0x254 + 0x2C + 0x01);
		// the reservation is used once
		assertRecipeFrame(BluetoothUtil.buildCookCommand(fires, 0x12345).toUpperCase(), "0000", 0x254);

		// the other version of the builder lays out the same frame
		assertRecipeFrame(BluetoothParser.buildCookCommand(fires, 0x12345).toUpperCase(), "0000", 0x254);

		// ten steps: the count is one byte, 0A, and the frame is as long as its length byte says
		List<Fire> ten = new ArrayList<Fire>();
		for (int i = 0; i < 10; i++)
			ten.add(fire(10, 60, false));
		// Both builders must agree on the count byte and the length.
		for (String frame : new String[] { BluetoothUtil.buildCookCommand(ten, 1), BluetoothParser.buildCookCommand(ten, 1) }) {
			// Hex characters 28..30 are byte 14, the step count, which follows the guide code at
			// bytes 10..13.
			assertEquals("0A", frame.substring(28, 30).toUpperCase());
			// The length byte at byte 4 counts the whole frame, so twice its value equals the hex
			// string's length.
			assertEquals(Integer.parseInt(frame.substring(8, 10), 16) * 2, frame.length());
		}
	}

	@Test
	public void replyFields() {
		// busy reply: state C0, step 01, 0x5A left, random ABCD, guide 23450001
		String busy = "55AA01C0015A00ABCD23450001FC";
		assertEquals(TransProtocalUtil.V1_COMMAND_GET_STATE, TransProtocalUtil.getCommand(busy));
		assertEquals(TransProtocalUtil.V1_COOK_STATE_RUNING, TransProtocalUtil.getState(busy));
		// Guide bytes 23450001 swap their 16-bit halves to 00012345, which is 0x12345.
		assertEquals(0x12345, TransProtocalUtil.hexStringToNum(TransProtocalUtil.getGuideCode(busy)));
		assertEquals(TransProtocalUtil.V1_COOK_STATE_READY, TransProtocalUtil.getState("55AA01C7000000000000000000C7"));
		assertEquals(TransProtocalUtil.V1_COMMAND_SEND_MENU, TransProtocalUtil.getCommand("55AA0200000000000000000000" + "01"));
		// a frame without 55AA is passed on empty and matches no command
		assertEquals("", TransProtocalUtil.getCommand(""));
	}

	private static void assertRecipeFrame(String frame, String time, int fixedSum) {
		String random = frame.substring(16, 20);
		// The random code must be four hex digits and neither 0000 nor FFFF; its two bytes enter
		// the checksum, so the expected checksum is rebuilt from them.
		assertTrue(random, random.matches("[0-9A-F]{4}") && !random.equals("0000") && !random.equals("FFFF"));
		int sum = fixedSum + Integer.parseInt(random.substring(0, 2), 16) + Integer.parseInt(random.substring(2), 16);
		// After the guide come two steps: 0A 5A00 01 with its interrupt flag, then 05 2C01 as the
		// last stage, then the checksum.
		assertEquals("AA553302" + "17" + "07" + time + random + "23450001" + "02" + "0A5A000105" + "2C01"
				+ String.format("%02X", sum & 0xFF), frame);
	}

	private static Fire fire(int power, int duration, boolean interrupt) {
		Fire f = new Fire();
		f.power = power;
		f.duration = duration;
		f.interrupt = interrupt;
		return f;
	}
}
