/*
 * These are static settings shared by the whole process. The tests expect PAY_RSA_PUBLIC to hold
 * the public key passed to HuaWeiSDK.init.
 */
package com.plugin.Channel;

public class GlobalParam {

	public static String APP_ID = ""; // 应用id
	public static String PAY_ID = ""; // 商户id
	public static String GAME_PRIVE_KEY = ""; // 游戏私钥
	public static String GAME_PUBLIC_KEY = ""; // 游戏公钥
	public static String PAY_RSA_PRIVATE = ""; // 支付私钥
	public static String PAY_RSA_PUBLIC = ""; // 支付公钥
	public static int PAY_ORI = 0;
}
