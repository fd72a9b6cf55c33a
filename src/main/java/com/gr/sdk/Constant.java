/*
 * Shared constants: seven integer codes for SOLSAVIO_INIT_SDK_TYPE, string keys for the settings,
 * a file name, and three nested groups of resource-style names. Most string keys equal their own
 * field names; the Pinduoduo and Baidu keys do not.
 */
package com.gr.sdk;

/**
 * Integer codes for SOLSAVIO_INIT_SDK_TYPE that pick which ad/attribution SDK is started. Codes run 1
 * to 7, and each value must stay unique.
 */
public class Constant {
	public static final int SOLSAVIO_INIT_SDK_TOUTIAO = 1; //toutiao sdk
	public static final int SOLSAVIO_INIT_SDK_GDT = 2; //guangdiantong sdk
	public static final int SOLSAVIO_INIT_SDK_KS = 3; //kuaishou sdk
	public static final int SOLSAVIO_INIT_SDK_BAIDU = 4; //baidu sdk
	public static final int SOLSAVIO_INIT_SDK_GISM = 5; //星盟聚合sdk
	public static final int SOLSAVIO_INIT_SDK_IQYQL = 6; //爱奇艺sdk
	public static final int SOLSAVIO_INIT_SDK_PAP = 7; //pdd+穿山甲sdk
	
	/**
	 * The key string is the same as the constant's name, as with most keys here.
	 */
	public static final String BD_REQUEST_PERMISSIONS = "BD_REQUEST_PERMISSIONS";
	
	/**
	 * This is a key under which an on/off switch is kept, not the switch value itself.
	 */
	public static final String SOLSAVIO_TOUTIAO_IS_OPEN = "SOLSAVIO_TOUTIAO_IS_OPEN"; //抖音sdk开关
	
	/**
	 * This is a file name, unlike the other strings, which are keys.
	 */
	public static final String GAORESDK_XML = "gaoresdk.xml";
	
	public static final String SOLSAVIO_UP_LIMIT_TIME = "SOLSAVIO_UP_LIMIT_TIME";
	/**
	 * Not final, so any code can reassign this key at runtime; the same holds for the GDT and YSDK
	 * keys below.
	 */
	public static String SOLSAVIO_GAME_VERSION = "SOLSAVIO_GAME_VERSION";
	
	public static final String SOLSAVIO_ROLE_CREATETIME = "SOLSAVIO_ROLE_CREATETIME";
	
	public static final String SOLSAVIO_INIT_SDK_TYPE = "SOLSAVIO_INIT_SDK_TYPE";
	public static final String SOLSAVIO_CHANNELID = "SOLSAVIO_CHANNELID";
	public static final String SOLSAVIO_ORDER_STATE = "SOLSAVIO_ORDER_STATE";
	
	public static final String TOUTIAO_APPNAME = "TOUTIAO_APPNAME";
	public static final String TOUTIAO_AID = "TOUTIAO_AID";
	
	public static final String GISM_APPNAME = "GISM_APPNAME"; //星盟聚合 app名称
	public static final String GISM_APPID = "GISM_APPID"; //星盟聚合 app id

	public static final String QL_APPID = "QL_APPID";
	
	public static final String KUAISHOU_APPNAME = "KUAISHOU_APPNAME";
	public static final String KUAISHOU_APPID = "KUAISHOU_APPID";
	
	/**
	 * The field names say PAPTRANS, but the key strings say PINDUODUO, so look up these keys by
	 * their string values, not by the field names.
	 */
	public static final String PAPTRANS_APPID = "PINDUODUO_APPID";
	public static final String PAPTRANS_APPKEY = "PINDUODUO_APPKEY";
	
	/**
	 * These Baidu keys have values that differ from their field names.
	 */
	public static final String BD_APP_ID = "appkey_avscan";
	public static final String BD_APP_SECRET_KEY = "seckey_avscan";
	
	public static String GDT_APP_SECRET_KEY = "GDT_APP_SECRET_KEY";
	
	public static String GDT_USER_ACTION_SET_ID = "GDT_USER_ACTION_SET_ID";
	
	public static String GDT_INIT_SWITCH = "GDT_INIT_SWITCH";
	
	public static String YSDK_OPENKEY = "YSDK_OPENKEY";
	
	public static String YSDK_GDT_STAY_OUT = "YSDK_GDT_STAY_OUT";
	
	public static String YSDK_GDT_LAST_TIME = "YSDK_GDT_LAST_TIME";
	
	/**
	 * These names share the layout/string/id grouping of Android resources and are plain strings.
	 */
	public static final class layout {
        public static final String gr_addiction_check   = "gr_addiction_check";
        public static final String gr_age_warnwindow   = "gr_age_warnwindow";
    }
	
	
	/**
	 * Holds the title and tip text names for the addiction check.
	 */
	public static final class string {
		public static final String gr_addiction_check_title   = "gr_addiction_check_title";
		public static final String gr_addiction_check_tips_text   = "gr_addiction_check_tips_text";
	}
	
	/**
	 * Holds the view names for the addiction check dialog and the age warning image.
	 */
	public static final class id {
		public static final String gr_addiction_check_confirm_btn   = "gr_addiction_check_confirm_btn";
		public static final String gr_addiction_check_cancel_btn   = "gr_addiction_check_cancel_btn";
		public static final String gr_addiction_check_id_card   = "gr_addiction_check_id_card";
		public static final String gr_addiction_check_realname_edit   = "gr_addiction_check_realname_edit";
		public static final String gr_addiction_check_tips   = "gr_addiction_check_tips";
		public static final String gr_img_age_warnwindows = "gr_img_age_warnwindows";
	}
}
