package com.pelsalix.cargoer.util;

import com.pelsalix.cargoer.config.Global;

/**
 * 功能: 数据类型转换
 * 
*/
public class TypeUtils {
	/**
	 * 功能: 从byte数组中取byte[offset,count]生成String
	 * @param b
	 * @param offset
	 * @param count
	 * @return
	 */
	public static String byte2String(byte[] b, int offset, int count) {
		String result = null;
		try {
			// An invalid range or an unknown charset is caught and yields null.
			result = new String(b, offset, count, Global.encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能: 从byte数组中取byte[offset,count]生成String
	 * @param b
	 * @param offset
	 * @param count
	 * @param encoding
	 * @return
	 */
	public static String byte2String(byte[] b, int offset, int count, String encoding) {
		String result = null;
		try {
			result = new String(b, offset, count, encoding);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能: 本java byte数组生成String
	 * @param b
	 * @return
	 */
	public static String byte2String(byte[] b) {
		String result = null;
		try {

			byte[] buff = new byte[b.length + 2];
			// Prepends FF FE, the UTF-16 little-endian byte order mark. It only steers decoding if
			// Global.encoding is a UTF-16 charset.
			buff[0] = -1;
			buff[1] = -2;
			for (int i = 0; i < b.length; ++i) {
				buff[i + 2] = b[i];
			}
			result = new String(buff, Global.encoding);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 功能: byte转Boolean
	 * @param b
	 * @return
	 */
	public static Boolean byte2Boolean(byte b) {
		// Any nonzero byte, negative ones included, reads as true.
		return b == 0 ? false : true;
	}

	/**
	 * 功能: boolean转byte
	 * @param value
	 * @return
	 */
	public static byte boolean2Byte(Boolean value) {
		// Unboxing a null value throws NullPointerException.
		return value ? (byte) 1 : (byte) 0;
	}

	/**
	 * 功能: 从byte数组中取byte[offset,offset+3]生成int
	 * @param b
	 * @param offset
	 * @return
	 */
	public static int byte2int(byte[] b, int offset) {
		// Little-endian, with the byte at offset lowest, so {0x01,0x02,0x00,0x00} gives 513.
		// Masking with 0xff stops negative bytes from sign-extending.
		return (b[offset + 0] & 0xff) | ((b[offset + 1] & 0xff) << 8)
				| ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
	}

	/**
	 * 功能: byte数组转int
	 * @param b
	 * @return
	 */
	public static int byte2int(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16)
				| ((b[3] & 0xff) << 24);
	}

	/**
	 * 功能: byte数组转long
	 * @param b
	 * @return
	 */
	public static long byte2long(byte[] b) {
		// Masking with 0xffL widens to long before the shift. With int masks, shifts of 32 or more
		// would wrap.
		return (b[0] & 0xffL) | ((b[1] & 0xffL) << 8) | ((b[2] & 0xffL) << 16)
				| ((b[3] & 0xffL) << 24) | ((b[4] & 0xffL) << 32) | ((b[5] & 0xffL) << 40)
				| ((b[6] & 0xffL) << 48) | ((b[7] & 0xffL) << 56);
	}

	/**
	 * 功能: 从byte数组中取byte[offset,offset+7]生成long
	 * @param b
	 * @param offset
	 * @return
	 */
	public static long byte2long(byte[] b, int offset) {
		return (b[offset + 0] & 0xffL) | ((b[offset + 1] & 0xffL) << 8)
				| ((b[offset + 2] & 0xffL) << 16) | ((b[offset + 3] & 0xffL) << 24)
				| ((b[offset + 4] & 0xffL) << 32) | ((b[offset + 5] & 0xffL) << 40)
				| ((b[offset + 6] & 0xffL) << 48) | ((b[offset + 7] & 0xffL) << 56);
	}

	/**
	 * 功能: int转byte数组
	 * @param n
	 */
	public static byte[] int2byte(int n) {
		byte[] b = new byte[4];

		b[3] = (byte) (n >> 24 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[0] = (byte) (n & 0xff);

		return b;
	}

	/**
	 * 功能: 把n转换为byte数组，将数据存入b的offset位置
	 * @param n
	 * @param b
	 * @param offset
	 */
	public static void int2byte(int n, byte[] b, int offset) {
		// Same little-endian order as byte2int. The cast keeps only the low 8 bits, so no mask is
		// needed.
		b[offset + 3] = (byte) (n >> 24);
		b[offset + 2] = (byte) (n >> 16);
		b[offset + 1] = (byte) (n >> 8);
		b[offset + 0] = (byte) n;
	}

	/**
	 * 功能: short转byte数组
	 * @param n
	 */
	public static void short2byte(int n, byte[] b, int offset) {
		// Big-endian, unlike the int and long helpers: 0x1234 is stored as 0x12 then 0x34.
		b[offset] = (byte) (n >> 8);
		b[offset + 1] = (byte) n;
	}

	/**
	 * 功能: short转byte数组
	 * @param n
	 */
	public static byte[] short2byte(int n) {
		byte[] b = new byte[2];

		b[0] = (byte) (n >> 8);
		b[1] = (byte) n;

		return b;
	}

	/**
	 * 功能: long转byte数组
	 * @param n
	 * @return
	 */
	public static byte[] long2byte(long n) {
		byte[] b = new byte[8];

		b[7] = (byte) (n >> 56);
		b[6] = (byte) (n >> 48);
		b[5] = (byte) (n >> 40);
		b[4] = (byte) (n >> 32);
		b[3] = (byte) (n >> 24);
		b[2] = (byte) (n >> 16);
		b[1] = (byte) (n >> 8);
		b[0] = (byte) n;

		return b;
	}

	/**
	 * 功能: long转byte数组
	 * @param n
	 * @param b
	 * @param offset
	 */
	public static void long2byte(long n, byte[] b, int offset) {
		b[offset + 7] = (byte) (n >> 56);
		b[offset + 6] = (byte) (n >> 48);
		b[offset + 5] = (byte) (n >> 40);
		b[offset + 4] = (byte) (n >> 32);
		b[offset + 3] = (byte) (n >> 24);
		b[offset + 2] = (byte) (n >> 16);
		b[offset + 1] = (byte) (n >> 8);
		b[offset + 0] = (byte) n;
	}

	/**
	 * 功能: String转byte数组
	 * @param data
	 * @return
	 */
	public static byte[] string2byte(String data) {
		byte[] result = null;
		try {
			byte[] tmpBuff = data.getBytes(Global.encoding);
			// Drops the first two encoded bytes, matching the two-byte prefix byte2String(byte[])
			// adds. Fewer than two bytes throws here, and null is returned.
			result = new byte[tmpBuff.length - 2];
			for (int i = 0; i < result.length; ++i) {
				result[i] = tmpBuff[i + 2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
