/*
 * Holds app-wide constants: the APK download path and key, network state values, the server
 * endpoints used for HTTP calls, and the message ids that result callbacks post to handlers.
 */
package com.tellarel.app.android.common;

public class Constants {
    public static String downloadApkPath="aVersionCtrl/downloadApk.do";
    public static String downloadApkKey="AVERSIONCTRL_DOWNLOADAPK";
	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}
	public enum ServerHttpInterfaceUrl {
		/**
		 * Each constant carries a name, passed first and used when signing the request, and its
		 * full request URL, passed second; getValue() supplies the URL to createPost.
		 */
		ALOGINCTRL_DOBUSSLOGIN("ALOGINCTRL_DOBUSSLOGIN","https://www.server.example/mdp/aLoginCtrl/doBussLogin.do"), //登陆
		ALOGINCTRL_BUSSUSERLOGINOUT("ALOGINCTRL_BUSSUSERLOGINOUT","https://www.server.example/mdp/aLoginCtrl/bussUserLoginOut.do"), //退出登录
		AREGISTER_MSENDSMS("AREGISTER_MSENDSMS","https://www.server.example/mdp/aRegister/mSendSms.do"), //发送注册短信
		AREGISTER_MADDUSER("AREGISTER_MADDUSER","https://www.server.example/mdp/aRegister/maddUser.do"), //添加用户
		ALOGINCTRL_CHECKFINDPASSCODE("ALOGINCTRL_CHECKFINDPASSCODE","https://www.server.example/mdp/aLoginCtrl/checkFindPassCode.do"), //验证找回密码
		ALOGINCTRL_SENDFINDCODE("ALOGINCTRL_SENDFINDCODE","https://www.server.example/mdp/aLoginCtrl/sendFindCode.do"), //发送验证密码
		ALOGINCTRL_UPDATEPASS("ALOGINCTRL_UPDATEPASS","https://www.server.example/mdp/aLoginCtrl/updatePass.do"), //修改密码
		AVERSIONCTRL_GETVERSION("AVERSIONCTRL_GETVERSION","https://www.server.example/mdp/aVersionCtrl/getVersion.do");	//获取新版本
		
		private String value;
		private String interfaceName;
		
		ServerHttpInterfaceUrl(String interfaceName,String value) {this.interfaceName=interfaceName;this.value = value;}
		public String getInterfaceName(){
			return this.interfaceName;
		}
		public String getValue() {return value;}
	}
	  public enum MessageWhat{
		/**
		 * HandlerCallback sends ordinal() as Message.what, so adding or reordering constants
		 * changes the ids a handler receives.
		 */
		HTTPINTERFACE_REGISTERSENDCHECKCODE,HTTPINTERFACE_RESETPASSWORDSENDCHECKCODE,HTTPINTERFACE_RESETPASSWORD, HTTPINTERFACE_LOGIN,HTTPINTERFACE_LOGINAUTO, HTTPINTERFACE_REGISTER,HTTPINTERFACE_GETVERSION,WAIT_REGISTERSENDCHECKCODE,STARTACTIVITY_JUMPTONEXT,STARTACTIVITY_NET_TYPE_CHANGE, WEBVIEWACTIVITY_SHOW_ALERT
	  }
}
