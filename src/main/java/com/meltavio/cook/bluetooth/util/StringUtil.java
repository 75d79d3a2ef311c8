/*
 * Converts between bytes and hex text for Bluetooth frames and sums bytes into a one-byte
 * checksum; all methods are static and keep no state.
 */
package com.meltavio.cook.bluetooth.util;

/**
 * 十六进制文本与字节的转换（蓝牙报文）
 */
public class StringUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节转大写十六进制文本，无分隔符：{0x55, 0xAA} 得 "55AA"
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			// & 0x0F masks the sign extension of x >> 4, so 0xAA (-86) gives indexes 10 and 10,
			// that is "AA".
			sb.append(HEX[(x >> 4) & 0x0F]).append(HEX[x & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 十六进制文本转字节，大小写均可："AA55cc" 得 {0xAA, 0x55, 0xCC}；奇数长度时忽略最后半个字节
	 */
	public static byte[] hexStr2Bytes(String src) {
		// An empty string gives an empty array; null throws.
		byte[] b = new byte[src.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) ((Character.digit(src.charAt(2 * i), 16) << 4)
					| Character.digit(src.charAt(2 * i + 1), 16));
		}
		return b;
	}

	/**
	 * 发送前把报文文本转为字节，同 hexStr2Bytes
	 */
	public static byte[] HexString2Bytes(String src) {
		return hexStr2Bytes(src);
	}

	/**
	 * 校验和：所有字节相加，只保留低 8 位
	 */
	public static byte cumulativeByte(byte[] b) {
		int sum = 0;
		for (byte x : b) {
			// Bytes add as signed values, but the low 8 bits equal those of the unsigned sum: 0x80
			// and 0x90 give -240, which the cast turns into 0x10.
			sum += x;
		}
		return (byte) sum;
	}

	/**
	 * 同 Integer.toHexString：负字节得 8 位（0x80 为 "ffffff80"），小值只有 1 位（0x05 为 "5"），
	 * 调用方再截取或补齐成两位
	 */
	public static String byteToHexString(byte b) {
		return Integer.toHexString(b);
	}
}
