/*
 * Prints to standard output only when the flag read from AppUtils.isTest() at construction is
 * true, and that method returns false, so nothing is printed. Each println overload converts its
 * value with String.valueOf and passes it to println(String), which prints and flushes. The hex
 * and binary helpers build a whole string before printing it once.
 */
package com.telvator.control;

import com.telvator.control.util.AppUtils;

/**
 * 自己定制的System.out.println
 * 作用是设定当前版本是否是正式版本，若是正式版本，自动关闭打印功能
 */
public class MyPrint {
	// true打印
	// false关闭
	private boolean isPrint = AppUtils.isTest();

	public static final MyPrint out = new MyPrint();
	
    public MyPrint() {
    }

	public void println() {
		if (isPrint)
			System.out.println();
	}

	public void println(boolean b) {
		if (isPrint)
			println(String.valueOf(b));
	}

	public void println(char c) {
		if (isPrint)
			println(String.valueOf(c));
	}

	public void println(char[] charArray) {
		if (isPrint)
			println(new String(charArray, 0, charArray.length));
	}

	public void println(double d) {
		if (isPrint)
			println(String.valueOf(d));
	}

	public void println(float f) {
		if (isPrint)
			println(String.valueOf(f));
	}

	public void println(int i) {
		if (isPrint)
			println(String.valueOf(i));
	}

	public void println(long l) {
		if (isPrint)
			println(String.valueOf(l));
	}

	public void println(Object obj) {
		if (isPrint)
			println(String.valueOf(obj));
	}

	public void println(String str) {
		if (isPrint) {
			System.out.println(str);
			System.out.flush();
		}
	}

	/**
	 * Prints a header, then 15 bytes per row. Positions at or past the array's end print as
	 * "____". For example, buffLen 4 with a 2-byte array ends with "0x01 0x02 ____ ____".
	 */
	public void formatByteBuff(byte[] byteBuff, int buffLen, String strHead) {
		if (isPrint) {
			String out = "↓↓↓ " + strHead + " ↓↓↓\n" + strHead + "Len: "
						+ buffLen;
			for (int i = 0; i < buffLen; i++) {
				if (i % 15 == 0) {
					out += "\n";
				}
				if (i > byteBuff.length -1) {
					out += "____ ";
				} else {
					out += to0xHexString(byteBuff[i] & 0xFF) + " ";
				}
			}
			System.out.println(out + "\n↑↑↑ end ↑↑↑");
			System.out.flush();
		}
	}

	/**
	 * 将byte转换成形如0xff的字符串形式
	 * 
	 * @return 0xff
	 */
	public String to0xHexString(int n) {
		return "0x" + toDoubleDigitHexString(n);
	}

	public String toDoubleDigitHexString(int n) {
		// Values up to 15 get a leading 0 (10 gives "0a", 255 gives "ff"). Callers mask with 0xFF,
		// so negative bytes do not turn into eight hex digits.
		return (n > 0xF ? "" : 0) + Integer.toHexString(n);
	}

	public void printByteArray(byte[] temp, String string) {
		if (isPrint) {
			string += ": ";
			for (int i = 0; i < temp.length; i++) {
				string += to0xHexString(temp[i] & 0xFF) + " ";
			}
			System.out.println(string);
			System.out.flush();
		}
	}

	/**
	 * 将字节转换成二进制
	 * @param b 需要显示的字节
	 */
	public void printToBinary(byte b) {
		// Builds the bits from most significant to least, so 5 gives "00000101" and -1 gives
		// "11111111". It prints only through the gated println.
		final StringBuilder s = new StringBuilder();
		for (int i = 7; i >= 0; i--) {
			s.append((b >> i) & 1);
		}
		println(s.toString());
	}
}
