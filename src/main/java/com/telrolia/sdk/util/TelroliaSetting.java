/*
 * Keeps key-value settings as one JSON object in the telrolia_setting file through
 * TelroliaFileOper. Every get and put reads and parses the whole file again, and put writes the
 * full object back.
 */
package com.telrolia.sdk.util;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.fileIO.TelroliaFileOper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对telrolia_setting文件操作
 * 
 */
public class TelroliaSetting {
	private static final String SETTING = "telrolia_setting";

	/**
	 * 获取设置存储Key值的结果
	 * 
	 * @param key
	 *            返回值标识
	 * @return 返回key的结果，null代表文件中不存在或读取异常
	 */
	public static Object get(String key) {
		JSONObject settingJson = getFileContent();
		// A missing, blank or unparsable file gives null, the same as an absent key.
		if (settingJson != null && settingJson.has(key))
			try {
				return settingJson.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return null;
	}

	private static JSONObject getFileContent() {
		String fileContent = TelroliaFileOper
				.getFileContent(TelroliaSDK.getContext(), SETTING);
		if (!Validator.isBlank(fileContent)) {
			try {
				return new JSONObject(fileContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 存储设置值
	 * 
	 * @param key
	 *            存储key值
	 * @param obj
	 *            存储的值
	 */
	public static void put(String key, Object obj) {
		JSONObject settingJson = getFileContent();
		// If the file is missing or not valid JSON, put starts from an empty object, so the
		// written file holds only this key.
		if (settingJson == null) {
			settingJson = new JSONObject();
		}
		try {
			// An existing key is overwritten, and org.json removes the key when obj is null.
			settingJson.put(key, obj);
			TelroliaFileOper.setFileContent(TelroliaSDK.getContext(), SETTING,
					settingJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
