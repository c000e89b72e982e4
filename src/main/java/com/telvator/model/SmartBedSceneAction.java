/*
 * Stores and restores smart-bed scene presets per device in Android SharedPreferences. Each device
 * gets its own preference file, named from its 4-byte address via byte2String plus a fixed suffix.
 * Each scene (flat, reading, zero gravity, anti-snore, semi-Fowler and three memory slots) is one
 * key in that file, holding a JSON string with head position, foot position and button name. Save
 * methods serialize an HR_SmartBed through data2String, get methods parse with String2data and
 * fall back to per-scene defaults, and removeSp wipes the whole file for a device.
 */
package com.telvator.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvator.R;
import com.telvator.model.bean.device.HR_SmartBed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能床场景数据动作类
 *
 */
public class SmartBedSceneAction {

	/**
	 * This prefix is shared by the preference file suffix, the scene keys and the JSON field
	 * names, so all three stay in one namespace.
	 */
	private static final String PKGN = "com.telvator.";
	private static final String SMART_BED = PKGN + "SmartBed";

	// 智能床的按钮操作的SharedPreferences key
	private static final String FLAT = PKGN + "FLAT";
	private static final String READING = PKGN + "READING";
	private static final String ZERO_GRAVITY = PKGN + "ZERO_GRAVITY";
	private static final String ANTI_SNORE = PKGN + "ANTI_SNORE";
	private static final String SEMI_FOWLER = PKGN + "SEMI_FOWLER";
	private static final String MEMORY_1 = PKGN + "MEMORY_1";
	private static final String MEMORY_2 = PKGN + "MEMORY_2";
	private static final String MEMORY_3 = PKGN + "MEMORY_3";
	// 智能床的操作的JSON字串的key
	private static final String HEAD_POSITION = PKGN + "HEAD_POSITION";
	private static final String FOOT_POSITION = PKGN + "FOOT_POSITION";
	private static final String BUTTON_NAME = PKGN + "BUTTON_NAME";

	/**
	 * Used for every preference lookup and, in the memory getters, for the default button-name
	 * resources.
	 */
	private Context context;

	public SmartBedSceneAction(Context context) {
		this.context = context;
	}

	/**
	 * Creates a new instance on each call; nothing is cached, since all state lives in
	 * SharedPreferences.
	 */
	public static SmartBedSceneAction get(Context context) {
		return new SmartBedSceneAction(context);
	}

	/**
	 * 清除SharedPreferences
	 * 
	 * @param devAddr
	 * @return
	 */
	public boolean removeSp(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded, unlike the save
		// methods, which use apply and return nothing.
		return sp.edit().clear().commit();
	}

	/**
	 * 获取平躺模式的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getFlatData(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		// An absent key reads as an empty string, which JSONObject cannot parse, so String2data
		// returns the defaults given here.
		String flatJsonStr = sp.getString(FLAT, "");
		return String2data(flatJsonStr, (byte) 0x00, (byte) 0x00, "");
	}

	/**
	 * 获取阅读模式的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getReadingData(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String readingJsonStr = sp.getString(READING, "");
		// Reading, zero gravity, anti-snore and semi-Fowler each pass their own fixed head and
		// foot bytes as defaults. Only the memory slots get a non-empty default name.
		return String2data(readingJsonStr, (byte) 0x0C, (byte) 0x0A, "");
	}

	/**
	 * 获取零重力模式的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getZeroGravityData(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String zeroGravityJsonStr = sp.getString(ZERO_GRAVITY, "");
		return String2data(zeroGravityJsonStr, (byte) 0x05, (byte) 0x0F, "");
	}

	/**
	 * 获取防鼾模式的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getAntiSnoreData(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String antiSnoreJsonStr = sp.getString(ANTI_SNORE, "");
		return String2data(antiSnoreJsonStr, (byte) 0x03, (byte) 0x00, "");
	}

	/**
	 * 获取半躺模式的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getSemiFowlerData(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String semiFowlerJsonStr = sp.getString(SEMI_FOWLER, "");
		return String2data(semiFowlerJsonStr, (byte) 0x08, (byte) 0x09, "");
	}

	/**
	 * 获取记忆模式1的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getMemory1Data(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String memory1JsonStr = sp.getString(MEMORY_1, "");
		// The default name is the smart_bed_btn_memory resource formatted with the slot number,
		// here 1; slots 2 and 3 follow the same pattern.
		return String2data(memory1JsonStr, (byte) 0x00, (byte) 0x00, context
				.getResources().getString(R.string.smart_bed_btn_memory, 1));
	}

	/**
	 * 获取记忆模式2的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getMemory2Data(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String memory2JsonStr = sp.getString(MEMORY_2, "");
		return String2data(memory2JsonStr, (byte) 0x00, (byte) 0x00, context
				.getResources().getString(R.string.smart_bed_btn_memory, 2));
	}

	/**
	 * 获取记忆模式3的数据
	 * 
	 * @param devAddr
	 *            {@link HR_SmartBed#getDevAddr()}
	 * @return {@link SmartBedSceneData}
	 */
	public SmartBedSceneData getMemory3Data(byte[] devAddr) {
		String keyPrefig = byte2String(devAddr);
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		String memory3JsonStr = sp.getString(MEMORY_3, "");
		return String2data(memory3JsonStr, (byte) 0x00, (byte) 0x00, context
				.getResources().getString(R.string.smart_bed_btn_memory, 3));
	}

	/**
	 * 把JSON字串转换成{@link SmartBedSceneData}对象
	 * 
	 * @param json
	 * @param defHead
	 * @param defFoot
	 * @param defBtnName
	 * @return
	 */
	private SmartBedSceneData String2data(String json, byte defHead,
			byte defFoot, String defBtnName) {
		SmartBedSceneData sbsd = null;
		// Any JSONException, whether from an unparseable string or from one of the three keys
		// being absent, discards the whole record and builds the object from all three defaults
		// instead.
		try {
			JSONObject jsonObj = new JSONObject(json);
			// The stored value is 0 to 255 (see data2String). Casting back gives the original
			// signed byte: for example, a stored 200 becomes -56.
			byte head = (byte) jsonObj.getInt(HEAD_POSITION);
			byte foot = (byte) jsonObj.getInt(FOOT_POSITION);
			String btnName = jsonObj.getString(BUTTON_NAME);
			sbsd = new SmartBedSceneData(head, foot, btnName);
		} catch (JSONException e) {
			e.printStackTrace();
			sbsd = new SmartBedSceneData(defHead, defFoot, defBtnName);
		}
		return sbsd;
	}

	/**
	 * 保存平躺模式数据
	 * 
	 * @param smartBed
	 */
	public void saveFlatData(HR_SmartBed smartBed) {
		// The address comes from the bed object, so the file written here is the one the getters
		// open for the same devAddr.
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The fixed scenes always store an empty button name; only the memory save methods take a
		// caller-supplied name.
		editor.putString(FLAT, data2String(smartBed, ""));
		// apply updates the in-memory preferences at once and writes to disk asynchronously, so a
		// later get in this process already sees the new value.
		editor.apply();
	}

	/**
	 * 保存阅读模式数据
	 * 
	 * @param smartBed
	 */
	public void saveReadingData(HR_SmartBed smartBed) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(READING, data2String(smartBed, ""));
		editor.apply();
	}

	/**
	 * 保存零重力模式数据
	 * 
	 * @param smartBed
	 */
	public void saveZeroGravityData(HR_SmartBed smartBed) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ZERO_GRAVITY, data2String(smartBed, ""));
		editor.apply();
	}

	/**
	 * 保存防鼾模式数据
	 * 
	 * @param smartBed
	 */
	public void saveAntiSnoreData(HR_SmartBed smartBed) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ANTI_SNORE, data2String(smartBed, ""));
		editor.apply();
	}

	/**
	 * 保存半躺模式数据
	 * 
	 * @param smartBed
	 */
	public void saveSemiFowlerData(HR_SmartBed smartBed) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SEMI_FOWLER, data2String(smartBed, ""));
		editor.apply();
	}

	/**
	 * 保存记忆模式1数据
	 * 
	 * @param smartBed
	 */
	public void saveMemory1Data(HR_SmartBed smartBed, String btnName) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stores btnName as given. When read back, it replaces the resource default only if the
		// JSON parsed fully.
		editor.putString(MEMORY_1, data2String(smartBed, btnName));
		editor.apply();
	}

	/**
	 * 保存记忆模式2数据
	 * 
	 * @param smartBed
	 */
	public void saveMemory2Data(HR_SmartBed smartBed, String btnName) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(MEMORY_2, data2String(smartBed, btnName));
		editor.apply();
	}

	/**
	 * 保存记忆模式3数据
	 * 
	 * @param smartBed
	 */
	public void saveMemory3Data(HR_SmartBed smartBed, String btnName) {
		String keyPrefig = byte2String(smartBed.getDevAddr());
		SharedPreferences sp = this.context.getSharedPreferences(keyPrefig
				+ SMART_BED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(MEMORY_3, data2String(smartBed, btnName));
		editor.apply();
	}

	/**
	 * 把HR_SmartBed转换成String
	 * 
	 * @param smartBed
	 *            {@link HR_SmartBed}
	 * @param btnName
	 * @return
	 */
	private String data2String(HR_SmartBed smartBed, String btnName) {
		JSONObject jsonObj = new JSONObject();
		try {
			// Masking with 0xff stores the position as an unsigned number: for example, a byte of
			// -56 is saved as 200, which String2data casts back to -56.
			jsonObj.put(HEAD_POSITION, smartBed.getHeadPosition() & 0xff);
			jsonObj.put(FOOT_POSITION, smartBed.getFootPosition() & 0xff);
			jsonObj.put(BUTTON_NAME, btnName);
		} catch (JSONException e) {
			// If a put fails, the object built so far is still serialized and returned.
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * 把主机地址或设备地址转换成String
	 * 
	 * @param addr
	 * @return
	 */
	private String byte2String(byte[] addr) {
		// Rejects any address that is not exactly 4 bytes, so every preference file name has four
		// parts. A null address fails with NullPointerException on the length check.
		if (addr.length != 4) {
			throw new ArrayIndexOutOfBoundsException(
					"the device Address length is not: 4");
		}
		// Bytes print signed. Example: {192, 168, 1, 10} gives "-64_-88_1_10", and the preference
		// file becomes "-64_-88_1_10com.telvator.SmartBed".
		String str1 = addr[0] + "_" + addr[1];
		String str2 = addr[2] + "_" + addr[3];
		return str1 + "_" + str2;
	}
}
