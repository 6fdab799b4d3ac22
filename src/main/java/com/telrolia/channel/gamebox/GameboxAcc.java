/*
 * Saves the GameBox account as one string "username,password,quick" in a file through
 * TelroliaFileOper and reads it back as a three-part array.
 */
package com.telrolia.channel.gamebox;

import com.telrolia.sdk.TelroliaSDK;
import com.telrolia.sdk.util.fileIO.TelroliaFileOper;

/**
 * 游盒账号本地保存。
 * 用户名,密码,快速登录 用,分开保存。
 */
public class GameboxAcc {
	public static String ACC_FILENAME = "telrolia_gamebox_acc";

	/**
	 * 清除用户密码本地保存
	 */
	public static boolean clearGameboxAcc() {
		// Returns true whatever the delete does.
		TelroliaFileOper.deleteFile(TelroliaSDK.getContext(), ACC_FILENAME);
		return true;
	}

	/**
	 * 获取用户账号
	 * @return String array[],array[0]:username 用户名,array[1]:password 密码,array[2]:quick 快速登录
	 */
	public static String[] getGameboxAcc() {
		String accountInfo = TelroliaFileOper.getFileContent(TelroliaSDK.getContext(), ACC_FILENAME);
		// Null means no stored account; callers then send blank credentials.
		if (accountInfo == null)
			return null;
		// 密码可含逗号：用户名取第一个逗号前，快速登录取最后一个逗号后
		int first = accountInfo.indexOf(","), last = accountInfo.lastIndexOf(",");
		// The split uses the first and last comma, e.g. "bob,p,w,1" gives first 3 and last 7, so
		// ["bob","p,w","1"]. With one comma or none, first equals last and split is used, giving
		// two parts or one, and split drops trailing empty parts.
		return first == last ? accountInfo.split(",") : new String[] { accountInfo.substring(0, first),
				accountInfo.substring(first + 1, last), accountInfo.substring(last + 1) };
	}

	/**
	 * 设置用户密码
	 * @param username 用户名
	 * @param password 密码
	 * @param quick 快速登录
	 */
	public static void setGameboxAcc(String username, String password,
			String quick) {
		TelroliaFileOper.setFileContent(TelroliaSDK.getContext(), ACC_FILENAME,
				username + "," + password + "," + quick);
	}
}
