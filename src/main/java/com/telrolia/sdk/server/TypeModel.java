package com.telrolia.sdk.server;

import org.json.JSONObject;

/**
 * One area type (a tab of the area screen) from the area type list.
 */
public class TypeModel {
	private String id;
	private String name;

	/**
	 * Returns null only when item is null. A missing key reads as "".
	 */
	public static TypeModel setTypeModel(JSONObject item) {
		if (item == null) {
			return null;
		}
		TypeModel model = new TypeModel();
		model.id = item.optString("id");
		model.name = item.optString("name");
		return model;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
