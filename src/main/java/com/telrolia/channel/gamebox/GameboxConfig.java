/*
 * Holds message codes for GameBox notifications: finish activity and reload URL.
 */
package com.telrolia.channel.gamebox;

public class GameboxConfig {
	/**
	 * 游盒通知 完成Activity
	 */
	public static final int HANDLE_WHAT_FINISHACT = 1;
	
	/**
	 * 游盒通知 重载url
	 */
	public static final int HANDLE_WHAT_RELOADURL = 2;
}
