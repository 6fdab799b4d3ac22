package com.telrolia.sdk.callback;

import java.util.HashMap;

/**
 * String-keyed map of arbitrary values carried by an SPCallback.
 */
public class MsgBundle {
	private HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * 
	 * @描述:根据key获取对应的对象值
	 * @方法名: get
	 * @参数: @param paramKey
	 * @参数: @return
	 * @返回类型 Object
	 */
	public Object get(String paramKey) {
		return map.get(paramKey);
	}

	/**
	 * 
	 * @描述:根据key获整型值
	 * @方法名: getInt
	 * @参数: @param paramKey
	 * @参数: @return
	 * @返回类型 int
	 */
	public int getInt(String paramKey) {
		int result = 0;
		try {
			// A missing key, a null value or non-numeric text all yield 0.
			result = Integer.parseInt(map.get(paramKey).toString());
		} catch (Exception e) {
		}
		return result;
	}

	public HashMap<String, Object> getMap() {
		// Returns the live map, so changes made through it change this bundle.
		return map;
	}

	/**
	 * 
	 * @描述:根据key获取字符串值
	 * @方法名: getString
	 * @参数: @param paramKey
	 * @参数: @return
	 * @返回类型 String
	 */
	public String getString(String paramKey) {
		String result = null;
		try {
			// A non-String value yields null, the same as a missing key.
			result = (String) map.get(paramKey);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 
	 * @描述:根据key放参数值
	 * @方法名: put
	 * @参数: @param paramKey
	 * @参数: @param paramObject
	 * @返回类型 void
	 */
	public void put(String paramKey, Object paramObject) {
		this.map.put(paramKey, paramObject);
	}

	/**
	 * 
	 * @描述:放MsgBundle对象
	 * @方法名: putAll
	 * @参数: @param paramBundle
	 * @返回类型 void
	 */
	public void putAll(MsgBundle paramBundle) {
		// A null bundle is ignored; keys already present are overwritten by the other bundle's
		// values.
		if (paramBundle != null)
			this.map.putAll(paramBundle.getMap());
	}
}
