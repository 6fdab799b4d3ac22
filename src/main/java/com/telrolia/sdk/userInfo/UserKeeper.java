package com.telrolia.sdk.userInfo;

import com.telrolia.sdk.Constants;
import com.telrolia.sdk.pipe.core.CoreHttpController;
import com.telrolia.sdk.pipe.core.GritUtil;

import java.util.Timer;
import java.util.TimerTask;

//未登录时每1分钟检查一次，已登录时每10分钟校验一次会话
public class UserKeeper {

	public static boolean isKeepingSession=false;
	private static UserKeeper keeper;
	/**
	 * The delay is in milliseconds: 60,000 (1 minute) while sid is blank, and 600,000 (10 minutes)
	 * after a validation request is sent.
	 */
	public static long keepingSessionTime=1000*60;

	public static UserKeeper getUserKeeper(){
		if(keeper==null)
			newInstance();
		return keeper;
	}
	public static UserKeeper newInstance(){
		if(keeper==null)
			keeper=new UserKeeper();
		return keeper;
	}
	/**
	 * Each run sets keepingSessionTime before calling itself, so the new delay applies to the next
	 * run. Every call creates a new Timer, and each run ends the Timer that started it.
	 */
	private void runSchedule() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				timer.cancel();

				if (User.getSid() != null&&!User.getSid().equals("")) {
					CoreHttpController httpControler=
							new CoreHttpController(Constants.CORECONTROLL_VALIDATE,GritUtil.getSessionValidateUrl(User.getSid()),null,null);
					Thread thread=new Thread(httpControler);
					thread.start();
					keepingSessionTime=1000*60*10;
				}else{
					keepingSessionTime=1000*60;
				}
				runSchedule();
			}
		}, keepingSessionTime);
	}

	public void start(){
		// This flag stops repeated start() calls from starting a second schedule chain.
		if(!isKeepingSession){
			isKeepingSession=true;
			runSchedule();
		}
	}

}
