/*
 * Holds the current user session in static fields shared across the whole process, with plain
 * getters and setters around them.
 */
package com.telrolia.sdk.userInfo;

public class User {
	public static String uid;
	public static String sid;
	public static String token;
	public static String pwd;
	public static String username;
	public static String areaKey;
	public static String areaName;
	/**
	 * grade starts at 0, while playerGrade has no initializer and so starts at the int default.
	 */
	public static int grade = 0;
	public static int playerGrade;

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		User.uid = uid;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String sid) {
		User.sid = sid;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		User.token = token;
	}

	public static String getPwd() {
		return pwd;
	}

	public static void setPwd(String pwd) {
		User.pwd = pwd;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		User.username = username;
	}

	public static String getAreaKey() {
		return areaKey;
	}

	public static void setAreaKey(String areaKey) {
		User.areaKey = areaKey;
	}

	public static int getGrade() {
		return grade;
	}

	public static void setGrade(int grade) {
		User.grade = grade;
	}

	public static int getPlayerGrade() {
		return playerGrade;
	}

	public static void setPlayerGrade(int playerGrade) {
		User.playerGrade = playerGrade;
	}

	public static String getAreaName() {
		return areaName;
	}

	public static void setAreaName(String areaName) {
		User.areaName = areaName;
	}

	/**
	 * Joins the fields into a single semicolon-separated line that leaves out pwd and playerGrade.
	 * Null fields print as "null".
	 */
	public static String toStringValue() {
		return "uid=" + uid + ";sid=" + sid + ";token=" + token + ";username="
				+ username + ";areaKey=" + areaKey + ";grade=" + grade
				+ ";areaName=" + areaName;
	}

	/**
	 * Every string field is reset to null and grade goes back to 0, but playerGrade keeps its
	 * value.
	 */
	public static void clear(){
		uid = null;
		sid = null;
		token = null;
		pwd = null;
		username = null;
		areaKey = null;
		areaName = null;
		grade = 0;
	}
}
