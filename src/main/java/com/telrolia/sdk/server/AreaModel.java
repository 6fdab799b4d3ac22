/*
 * Holds one server area's connection and version data, built from a JSON object by the static
 * setAreaModel factory and read back through plain getters. setAreaModel copies each JSON key only
 * when it is present, so absent keys leave fields at Java defaults (null or 0). areaId, clientType
 * and type are never filled from JSON and change only through their setters.
 */
package com.telrolia.sdk.server;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaModel {
	private String areaId;
	private String areaKey;
	private byte clientType;
	private String clientUpdateUrl;
	/**
	 * Filled from the JSON key maxVersion, not from a key named after the field.
	 */
	private int lastClientVersion;
	private int minClientVersion;
	private String resourceUrl;
	private String serverName;
	private byte serverStatus;
	private String serverUrl;
	private String serverVersion;
	private int type;

	/**
	 * Returns null for a null item. JSON key names differ from field names: maxVersion feeds
	 * lastClientVersion, resourceServerUrl feeds resourceUrl, areaName feeds serverName,
	 * gameServerUrl feeds serverUrl and areaCode feeds areaKey. A JSONException is printed and the
	 * model is still returned with whatever fields were set before it, so callers can receive a
	 * partly filled object.
	 */
	public static AreaModel setAreaModel(JSONObject item) {
		AreaModel model;
		if (item == null) {
			model = null;
		} else {
			model = new AreaModel();
			try {
				if (item.has("clientUpdateUrl"))
					model.setClientUpdateUrl(item.getString("clientUpdateUrl"));
				if (item.has("maxVersion"))
					model.setLastClientVersion(item.getInt("maxVersion"));
				if (item.has("minVersion"))
					model.setMinClientVersion(item.getInt("minVersion"));
				if (item.has("resourceServerUrl"))
					model.setResourceUrl(item.getString("resourceServerUrl"));
				if (item.has("areaName"))
					model.setServerName(item.getString("areaName"));
				// state is read as text and parsed to a byte, so "2" becomes 2; Byte.parseByte
				// accepts only whole numbers from -128 to 127.
				if (item.has("state"))
					model.setServerStatus(Byte.parseByte(item.getString("state")));
				if (item.has("gameServerUrl"))
					model.setServerUrl(item.getString("gameServerUrl"));
				if (item.has("serverVersion"))
					model.setServerVersion(item.getString("serverVersion"));
				if (item.has("areaCode")) 
					model.setAreaKey(item.getString("areaCode"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return model;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaKey() {
		return areaKey;
	}
	
	public byte getClientType() {
		return clientType;
	}

	public String getClientUpdateUrl() {
		return clientUpdateUrl;
	}

	public int getLastClientVersion() {
		return lastClientVersion;
	}

	public int getMinClientVersion() {
		return minClientVersion;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getServerName() {
		return serverName;
	}

	public byte getServerStatus() {
		return serverStatus;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public int getType() {
		return type;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setAreaKey(String areaKey) {
		this.areaKey = areaKey;
	}
	
	public void setClientType(byte clientType) {
		this.clientType = clientType;
	}

	public void setClientUpdateUrl(String clientUpdateUrl) {
		this.clientUpdateUrl = clientUpdateUrl;
	}

	public void setLastClientVersion(int lastClientVersion) {
		this.lastClientVersion = lastClientVersion;
	}

	public void setMinClientVersion(int minClientVersion) {
		this.minClientVersion = minClientVersion;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setServerStatus(byte serverStatus) {
		this.serverStatus = serverStatus;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
