/*
 * Holds the SDK's shared numeric codes and string keys. These are result codes sent with
 * callbacks, callback type numbers, control numbers, bundle keys for login, server and recharge
 * data, reply field names, request parameter names, request paths, and an enum of float-button
 * positions. The class declares only static final values and no methods. Java inlines such int and
 * String constants into the code that uses them, so a changed value reaches callers only after
 * they are recompiled. Several groups reuse the same numbers, so a code only has meaning together
 * with the group or callback type it is read with.
 */
package com.telrolia.sdk;

public class Constants {
  /**
   * Generic result pair. The success value 0 is also the success value of every operation-specific
   * pair below, and -1 is the same value as CALLBACK_CODE_LOGIN_FAIL.
   */
  public static final int  CALLBACK_CODE_SUCCESS				=			0;
  public static final int  CALLBACK_CODE_FAIL					=			-1;

		public final static int  CALLBACK_CODE_INIT_SUCCESS 			= 				0;//初始化成功 
		public  final static int CALLBACK_CODE_INIT_FAILURE 			= 				-300;//初始化失败
		
		public static final int  CALLBACK_CODE_LOGIN_SUCCESS			=			0;//登录成功，带回客户信息
		public static final int  CALLBACK_CODE_LOGIN_FAIL				=			-1;//登录失败
		
		/**
		 * Recharge success is 0. By the comment below, positive recharge codes carry information
		 * and negative ones report errors, so -2 and -5 both fall on the error side.
		 */
		public static final int  CALLBACK_CODE_RECHARGE_SUCCESS		=			0;
		///充值成功,大于0的则为充值的相关信息码，如给用户一个充值订单信息，或者需要存储的信息等,小于0的为充值过程异常码
		public static final int  CALLBACK_CODE_RECHARGE_FAIL			=			-2;	
		public static final int  CALLBACK_CODE_RECHARGE_PASSFAIL		=			-5;	
		
		public static final int  CALLBACK_CODE_SERVER_SUCCESS			=			0;
		public static final int CALLBACK_CODE_SERVER_FAIL				=			-3;
		
		public static final int  CALLBACK_CODE_REGIST_SUCCESS			=			0;
		public static final int  CALLBACK_CODE_REGIST_FAIL				=			-4;
		
		/**
		 * Logoff codes use the -200 range, apart from init failure at -300 and the exit codes at
		 * -100 and below.
		 */
		public  static final int  CALLBACK_CODE_LOGOFF_SUCCESS 		= 				0;//注销
		/** 切换帐号 **/
		public static final int  CALLBACK_CODE_LOGOFF_SWITCHACC		=				-201;//注销且切换帐号，此时需要客户端再次初始化并调用登陆 
		public  final static int CALLBACK_CODE_LOGOFF_FAILURE 			= 				-200;//注销失败
	
		/**
		 * Exit codes fill -100 to -119 with twelve distinct values. -100 to -102 cover window,
		 * object and start errors, -111 to -113 and -119 cover leaving an action, and -114 to -118
		 * cover bad URLs, so a new exit code needs a free number in this band.
		 */
		public  final static int CALLBACK_CODE_EXIT_CLOSEWIN 			= 				-100;//退出
		public  final static int CALLBACK_CODE_EXIT_OBJECTERROR 		= 				-101;//对象错误
		public  final static int CALLBACK_CODE_EXIT_STARTERROR 		= 				-102;//启动错误
		public  final static int CALLBACK_CODE_EXIT_BADURL 			= 				-114;//url错误
		public  final static int CALLBACK_CODE_EXIT_BADURL_LOGIN 		= 				-115;//url登录 错误
		public  final static int CALLBACK_CODE_EXIT_BADURL_RECHARGE 	= 				-117;//url充值 错误
		public  final static int CALLBACK_CODE_EXIT_LOGIN 				= 				-111;//登录行为中退出
		public  final static int CALLBACK_CODE_EXIT_SERVER				=				-112;//选服行为中退出
		public  final static int CALLBACK_CODE_EXIT_RECHARGE			=				-113;//充值行为中退出
		
		/**
		 * 20 is the only positive CALLBACK_CODE value, which fits the rule that positive recharge
		 * codes carry information. Cancel (-21) and install failure (-22) stay negative.
		 */
		public static final int CALLBACK_CODE_RECHARGE_INTALL_SUCCESS  = 				20;//应用宝相关
		public static final int CALLBACK_CODE_RECHARGE_INTALL_FAIL  	= 				-22;
		public static final int CALLBACK_CODE_RECHARGE_CANCEL  		= 				-21;
		//网络错误
		public static final int CALLBACK_CODE_NETWORK_ERROR  			= 				-1001;
		//其他异常
		public static final int CALLBACK_CODE_EXIT_OTHER  				= 				-1000;
		
		public static final int CALLBACK_CODE_EXIT_BADURL_SERVER			= 				-116;
		public static final int CALLBACK_CODE_EXIT_BADURL_USERCENTER		= 				-118;
		public static final int CALLBACK_CODE_EXIT_USERCENTER				= 				-119;
	
	//http 请求成功后的返回码
	public static final int  HTTP_LINK_CODE_SUCCESS=  10000;
	
	/**   控制类  **/
	public static final int CORECONTROLL_LOGIN = 			0X01;
	/**
	 * Control numbers run 0x01 to 0x06 and overlap the callback type numbers. For example,
	 * CORECONTROLL_LOGIN and CALLBACK_TYPE_LOGIN are both 1, so the two sets cannot be told apart
	 * in one switch.
	 */
	public static final int CORECONTROLL_REGISTER = 			0X02;
	public static final int CORECONTROLL_APPSTORE_RECHARGE = 	0X03;
	public static final int CORECONTROLL_VALIDATE = 			0X04;
	public static final int CORECONTROLL_VALIDATE_GETEMAIL = 			0X05;
	/** 浮标信息控制类 **/
	public static final int  CORECONTROLL_ACTIVITY = 			0X06;
	/**
	 * 回调函数类型
	 */
	public static final int CALLBACK_TYPE_COMM = 				0X00;
	/**
	 * Callback types are the consecutive values 0x00 to 0x0F, all distinct, so each fits one
	 * switch without clashes. The next free value is 0x10.
	 */
	public static final int CALLBACK_TYPE_LOGIN = 				0X01;
	public static final int CALLBACK_TYPE_RECHARGE = 			0X02;
	public static final int CALLBACK_TYPE_RECHARGE_PASSAGE = 	0X03;
	public static final int CALLBACK_TYPE_SERVER = 			0X04;
	public static final int CALLBACK_TYPE_EXIT = 				0X05;
	public static final int CALLBACK_TYPE_REGIST = 				0X06;
	public static final int CALLBACK_TYPE_CHECKUPDATE = 		0X07;
	/** 客户端登出接口 **/
	public static final int CALLBACK_TYPE_LOGINOFF = 			0X08;
	/** 客户端暂停接口 **/
	public static final int CALLBACK_TYPE_PAUSE = 				0X09;
	/** 客户端暂停后恢复接口 **/
	public static final int CALLBACK_TYPE_RESUME = 			0X0A;
	/** 主页面关闭回调 **/
	public static final int CALLBACK_TYPE_TERMINAL = 			0X0B;
	public static final int CALLBACK_TYPE_INIT= 				0X0C;
	public static final int CALLBACK_TYPE_OPENURL = 			0X0D;
	public static final int CALLBACK_TYPE_OPENUSERCENTER = 	0X0E;
	public static final int CALLBACK_TYPE_ONACTIVITYRESULT = 	0X0F;

	/** 回调参数列表，按照回调函数类型，将需要的数据进行排序 **/
	public static final String BUNDLEKEY_CALLBACK_LOGIN_UNM = 			"unm";
	/**
	 * The string, not the constant name, is the bundle key. Renaming a constant changes nothing at
	 * run time, but editing its text changes which entry is read or written.
	 */
	public static final String BUNDLEKEY_CALLBACK_LOGIN_SID = 			"sid";
	public static final String BUNDLEKEY_CALLBACK_LOGIN_PWD = 			"pwd";
	public static final String BUNDLEKEY_CALLBACK_LOGIN_TOKEN = 			"token";
	public static final String BUNDLEKEY_CALLBACK_LOGIN_GRADE = 			"grade";
	public static final String BUNDLEKEY_CALLBACK_LOGIN_UID = 			"uid";
	public static final String BUNDLEKEY_CALLBACK_LOGIN_PLAYER_GRADE =	 "playerGrade";
	
	public static final String BUNDLEKEY_CALLBACK_SERVER_URL = "targetURL";
	public static final String BUNDLEKEY_CALLBACK_SERVER_MCVERSION = "miniCleintVersion";
	public static final String BUNDLEKEY_CALLBACK_SERVER_SVERSION = "targetVersion";
	public static final String BUNDLEKEY_CALLBACK_SERVER_LCVERSION = "lowestClientVersion";
	public static final String BUNDLEKEY_CALLBACK_SERVER_STATUS = "targetState";
	public static final String BUNDLEKEY_CALLBACK_SERVER_ID = "targetId";
	public static final String BUNDLEKEY_CALLBACK_SERVER_CTYPE = "clientType";
	public static final String BUNDLEKEY_CALLBACK_SERVER_NAME = "targetName";
	public static final String BUNDLEKEY_CALLBACK_SERVER_KEY = "targetKey";
	public static final String BUNDLEKEY_CALLBACK_SERVER_CUPDATEURL = "clientUpdateURL";
	public static final String BUNDLEKEY_CALLBACK_SERVER_RESOURCE = "resourceURL";
	public static final String PARAM_SESSION_ID = 				"sessionId";
	
	/** 充值回调中修改后的参数 **/
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_ORDER = 			"order";
	/**
	 * Recharge passage keys are all distinct lower-case strings. The order key repeats the text of
	 * ORDER.
	 */
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_AMOUNT = 			"amount";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODE = 			"mode";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERID = 			"merchantid";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERDEC = 			"merchantdec";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODENAME = 			"modename";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MERPARAM = 			"merchantparam";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODEDEC = 			"modedec";
	public static final String BUNDLEKEY_RECHARGE_PASSAGE_MODEPARAM = 			"modeparam";
	public static final String NOTIFY_URL = 			"notifyUrl";
	
	
	/**
	 * Same text as BUNDLEKEY_RECHARGE_PASSAGE_ORDER, so either constant addresses the same key.
	 */
	public static final String ORDER = "order";
	
	
	
	public static final String  CALLBACK = "callback";
	
	public static final String  DATA = "data";
	
	/** 服务器选择页面调用标识 **/
	public static final String  Telrolia_ServerList_Notification = "Telrolia_Start_Server";
	
	/** 充值选择页面调用标识 **/
	public static final String  Telrolia_PayList_Notification = "Telrolia_Start_Paylist";
	
	/** 用户中心页面调用标识 **/
	public static final String  Telrolia_UserCenter_Notification = "Telrolia_Start_UserCenter";
	/**
	 * Area key and name field names, given as they stand.
	 */
	public static final String AREAKEY = "areaKey";
	public static final String AREANAME = "areaName";
	
	/** paraScheme  **/

	public static final String SIGN_AND = "&";
	/**
	 * Together with SIGN_AND these join a query string of the form path?key=value&key=value.
	 */
	public static final String SIGN_EQUAL = "=";
	public static final String SIGN_ASK = "?";
	
	/** 返回参数名 **/
	public static final String RETURN_CODE = "code";
	public static final String RETURN_MESSAGE = "message";	
	/**
	 * Same text as DATA, so both constants name the same field.
	 */
	public static final String RETURN_DATA = "data";
	public static final String RETURN_LIST = "list";
	
	/**返回参数值 **/
	public static final int VALUE_PAGE_SIZE = 50;
	
	/** 网络请求参数名 **/
	public static final String PARAM_GAME_CODE = "gameCode";
	public static final String PARAM_BULLETIN_ID = "bulletinId";
	public static final String PARAM_PAGE_SIZE = "pageSize";
	/**
	 * These paths start with a slash and carry no host, so they are relative and need a base
	 * address in front of them.
	 */
	public static final String BULLETIN_URI = "/operation/bulletin/list.action";
	public static final String BULLETIN_READ_URI = "/operation/bulletin/read.action";
	public static final String AREA_TYPE_URI = "/operation/area/type.action";
	public static final String AREA_URI = "/operation/area/list.action";
	
	public static final String REQUEST_CODE = "requestCode";
	public static final String RESULT_CODE = "resultCode";
	public static final String ROLE_ID = "roleId";
	
	/**
	 * Seven positions: one random and six fixed, three on each side at top, middle and bottom.
	 * ordinal() follows declaration order, so reordering the values changes their ordinals.
	 */
	public enum CATSFloatToolLocation{
		
		CATSFloatToolLocation_RANDOM,				//随机浮标生成位置
		CATSFloatToolLocation_LEFTANDTOP,			//左上角
		CATSFloatToolLocation_LEFTANDMIDDLE,
		CATSFloatToolLocation_LEFTANDBOTTOM,
		CATSFloatToolLocation_RIGHTANDTOP,
		CATSFloatToolLocation_RIGHTANDMIDDLE,
		CATSFloatToolLocation_RIGHTANDBOTTOM
		
	}
	
}
