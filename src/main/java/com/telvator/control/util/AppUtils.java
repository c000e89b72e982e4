/*
 * Static helpers: a test-build flag read by MyPrint, a connectivity check that runs the system
 * ping, byte-array addition and comparison, and min/max lookups by recursive halving.
 */
package com.telvator.control.util;

import com.telvator.control.MyPrint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

	/**
	 * Returns false, which turns off all MyPrint output.
	 */
	public static boolean isTest() {
		return false;
	}

	/**
	 * 判断当前的网络是否联通
	 * @return true 联通
	 */
    public static boolean ping() {
	    Process p = null;
	    try {
		    String ip = "www.baidu.com";
		    // Sends 3 echo requests to a fixed public host and allows up to 100 seconds before
		    // ping gives up.
		    p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);
		    InputStream input = p.getInputStream();
		    BufferedReader in = new BufferedReader(new InputStreamReader(input));
		    StringBuffer stringBuffer = new StringBuffer();
		    String content;
		    // All output is drained before waitFor so the child process cannot block on a full
		    // output pipe.
		    while ((content = in.readLine()) != null){
			    stringBuffer.append(content);
		    }
		    MyPrint.out.println("result content : " + stringBuffer.toString());
		    // ping exits with 0 when at least one reply arrives. Any other status or an exception
		    // gives false.
		    int status = p.waitFor();
		    if (status == 0) {
			    return true;
		    }
	    } catch (IOException | InterruptedException e) {
		    e.printStackTrace();
	    } finally {
		    // The streams are closed and the process destroyed on every path, including after an
		    // early return.
		    if (p != null) {
			    try {
				    p.getInputStream().close();
				    p.getOutputStream().close();
				    p.getErrorStream().close();
			    } catch (IOException ignored) {
			    }
			    p.destroy();
		    }
	    }
	    return false;
    }

	/**
	 * 将第二个字节数组逐位加到第一个字节数组上
	 */
	public static byte[] getByte(byte[] masterArray, byte[] addArray) {
		// Changes masterArray in place and returns that same array. Sums wrap to a byte, e.g. 0x7F
		// + 0x01 gives -128. If addArray is longer, its extra entries are ignored. If masterArray
		// is longer, its tail is unchanged, since the second loop adds zero.
		if (masterArray.length >= addArray.length) {
			for (int i = 0; i < addArray.length; i++)
				masterArray[i] = (byte) (masterArray[i] + addArray[i]);
			for (int k = addArray.length; k < masterArray.length; k++)
				masterArray[k] = (byte) (masterArray[k] + 0x00);
			return masterArray;
		} else {
			for (int i = 0; i < masterArray.length; i++)
				masterArray[i] = (byte) (masterArray[i] + addArray[i]);
			return masterArray;
		}
	}

	/**
	 * 判断两个字节数组是否相同
	 */
	public static boolean equalBytes(byte[] b1, byte[] b2) {
		// Null or different lengths give false. Two empty arrays are equal, since zero matches
		// equals length zero.
		if (b1 == null || b2 == null || b1.length != b2.length)
			return false;

		int ret = 0;
		for (int i = 0; i < b1.length; i++)
			if (b1[i] == b2[i])
				ret++;

		return ret == b2.length;
	}

	/**
	 * 得到数据的最大值
	 */
	public static int getMax(int[] array) {
		// Splits the range in halves until single elements remain, e.g. [3, 9, 4] splits into [3,
		// 9] and [4] and returns 9. An empty array throws ArrayIndexOutOfBoundsException.
		return maxHelper(array, 0, array.length - 1);
	}

	public static float getMax(float[] array) {
		return maxHelper(array, 0, array.length - 1);
	}

	private static int maxHelper(int[] array, int start, int end) {
		if (start == end)
			return array[start];
		else {
			int mid = (start + end) / 2;
			int max_1 = maxHelper(array, start, mid);
			int max_2 = maxHelper(array, mid + 1, end);
			return max_1 > max_2 ? max_1 : max_2;
		}
	}

	private static float maxHelper(float[] array, int start, int end) {
		if (start == end)
			return array[start];
		else {
			int mid = (start + end) / 2;
			float max_1 = maxHelper(array, start, mid);
			float max_2 = maxHelper(array, mid + 1, end);
			return max_1 > max_2 ? max_1 : max_2;
		}
	}

	/**
	 * 得到数据的最小值
	 */
	public static int getMin(int[] array) {
		// Works like getMax with the comparison reversed. On a tie the right half's value is
		// returned.
		return minHelper(array, 0, array.length - 1);
	}

	public static float getMin(float[] array) {
		return minHelper(array, 0, array.length - 1);
	}

	private static int minHelper(int[] array, int start, int end) {
		if (start == end)
			return array[start];
		else {
			int mid = (start + end) / 2;
			int min_1 = minHelper(array, start, mid);
			int min_2 = minHelper(array, mid + 1, end);
			return min_1 < min_2 ? min_1 : min_2;
		}
	}

	private static float minHelper(float[] array, int start, int end) {
		if (start == end)
			return array[start];
		else {
			int mid = (start + end) / 2;
			float min_1 = minHelper(array, start, mid);
			float min_2 = minHelper(array, mid + 1, end);
			return min_1 < min_2 ? min_1 : min_2;
		}
	}

}
