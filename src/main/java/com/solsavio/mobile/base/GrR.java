/*
 * Resolves each gr_* resource name to its runtime id by string lookup, so the mobile UI can refer
 * to layouts, views, strings, styles, drawables, an anim and a color without a compile-time R
 * class of its own. init takes the Resources and package name from one context, then runs seven
 * passes, one per resource type. Each pass assigns the public static fields of the nested class
 * named after that type. Callers elsewhere read those fields directly, so init has to run before
 * any dialog or view needs them.
 */
package com.solsavio.mobile.base;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resource ids of the mobile UI (gr_* names), looked up by name in the host application's
 * package. Every field holds 0 until init has run.
 */
public final class GrR {
	/**
	 * Each of these strings is the defType that getIdentifier expects, and it matches the res
	 * folder the resource lives in. For example, layoutType "layout" finds res/layout/gr_login.xml
	 * under the name gr_login. No code here reassigns them, so they act as constants.
	 */
	private static String animType = "anim";
	private static String colorType = "color";
	private static String drawableType = "drawable";
	/**
	 * Ids declared with @+id in layout XML are registered under this type, so every view id in the
	 * id class is found through it.
	 */
	private static String idType = "id";
	private static String layoutType = "layout";
	private static String stringType = "string";
	/**
	 * Styles declared in res/values are found under "style", and so is gr_dialogWindowAnim, even
	 * though its name mentions animation.
	 */
	private static String styleType = "style";

	/**
	 * Fills every field below by getIdentifier on its own name; a name missing from the resources
	 * leaves its field at 0.
	 */
	public static void init(Context context) {
		Resources rs = context.getResources();
		// Lookups use the app's own package because the build merges library resources into the
		// app's resources under that package. If the lookup ran against a package that does not
		// hold these names, every call would return 0.
		String packageName = context.getPackageName();
		// The seven passes are independent: each writes only its own nested class and reads
		// nothing the others set, so their order does not matter. A field added to a nested class
		// also needs a line in the matching pass, or it stays 0.
		initStrings(rs, packageName);
		initStyles(rs, packageName);
		initAnims(rs, packageName);
		initColors(rs, packageName);
		initDrawables(rs, packageName);
		initLayouts(rs, packageName);
		// initIds is the largest pass, with one name lookup per view id. Each lookup searches by
		// string at run time, so callers read the stored ints instead of resolving names again.
		initIds(rs, packageName);
	}

	/**
	 * A string field left at 0 makes Resources.getString throw Resources.NotFoundException. A
	 * missing gr_* string therefore shows up only when its text is fetched, not during init.
	 */
	private static void initStrings(Resources rs, String packageName) {
		// Example: if res/values defines a string named gr_cancel, getIdentifier returns its
		// generated id and string.gr_cancel holds it. If no such string exists, the call returns 0
		// and throws nothing here.
		string.gr_cancel = rs.getIdentifier("gr_cancel", stringType, packageName);
		string.gr_error_parameters = rs.getIdentifier("gr_error_parameters", stringType, packageName);
		// The lookup is case-sensitive, so the capital A in gr_grAcount_check must match the name
		// in the XML exactly.
		string.gr_grAcount_check = rs.getIdentifier("gr_grAcount_check", stringType, packageName);
		string.gr_important_update = rs.getIdentifier("gr_important_update", stringType, packageName);
		string.gr_input_form_error = rs.getIdentifier("gr_input_form_error", stringType, packageName);
		string.gr_network_error = rs.getIdentifier("gr_network_error", stringType, packageName);
		string.gr_password_null = rs.getIdentifier("gr_password_null", stringType, packageName);
		string.gr_progress_wait = rs.getIdentifier("gr_progress_wait", stringType, packageName);
		string.gr_update_now = rs.getIdentifier("gr_update_now", stringType, packageName);
		string.gr_update_tip = rs.getIdentifier("gr_update_tip", stringType, packageName);
	}

	/**
	 * GrCustomDialog reads style.gr_LoginDialog in its constructor. Creating such a dialog before
	 * init has run therefore passes 0 on as its theme.
	 */
	private static void initStyles(Resources rs, String packageName) {
		style.gr_LoginDialog = rs.getIdentifier("gr_LoginDialog", styleType, packageName);
		style.gr_LoginDialog_red = rs.getIdentifier("gr_LoginDialog_red", styleType, packageName);
		style.gr_PayDialog_vivo = rs.getIdentifier("gr_PayDialog_vivo", styleType, packageName);
		style.gr_PayDialog_ysdk = rs.getIdentifier("gr_PayDialog_ysdk", styleType, packageName);
		style.gr_TipDialog = rs.getIdentifier("gr_TipDialog", styleType, packageName);
		// This name is looked up under the style type, not anim. It has to be declared as a style
		// in res/values; a file in res/anim would not be found here.
		style.gr_dialogWindowAnim = rs.getIdentifier("gr_dialogWindowAnim", styleType, packageName);
	}

	/**
	 * This is the only anim lookup. An animation saved as res/anim/gr_login_anim.xml is found by
	 * this call.
	 */
	private static void initAnims(Resources rs, String packageName) {
		anim.gr_login_anim = rs.getIdentifier("gr_login_anim", animType, packageName);
	}

	/**
	 * This is the only color lookup. It yields a resource id, not an ARGB value, so the color
	 * still has to be resolved through Resources before anything is painted with it.
	 */
	private static void initColors(Resources rs, String packageName) {
		color.gr_black = rs.getIdentifier("gr_black", colorType, packageName);
	}

	/**
	 * Selector XML files in res/drawable are drawable resources too, so gr_register_auto_selector
	 * resolves through the same type as the bitmap entries.
	 */
	private static void initDrawables(Resources rs, String packageName) {
		drawable.gr_already_gotomsg = rs.getIdentifier("gr_already_gotomsg", drawableType, packageName);
		drawable.gr_float_logo = rs.getIdentifier("gr_float_logo", drawableType, packageName);
		drawable.gr_gotomsg = rs.getIdentifier("gr_gotomsg", drawableType, packageName);
		drawable.gr_login_logo_tab = rs.getIdentifier("gr_login_logo_tab", drawableType, packageName);
		drawable.gr_msg_notice = rs.getIdentifier("gr_msg_notice", drawableType, packageName);
		drawable.gr_msg_notice_already = rs.getIdentifier("gr_msg_notice_already", drawableType, packageName);
		// Each channel-specific drawable is looked up on its own. A package missing some of them
		// leaves only those fields at 0, and the rest still resolve.
		drawable.gr_pay_select_false_huawei = rs.getIdentifier("gr_pay_select_false_huawei", drawableType, packageName);
		drawable.gr_pay_select_false_oppo = rs.getIdentifier("gr_pay_select_false_oppo", drawableType, packageName);
		drawable.gr_pay_select_false_vivo = rs.getIdentifier("gr_pay_select_false_vivo", drawableType, packageName);
		drawable.gr_pay_select_true_huawei = rs.getIdentifier("gr_pay_select_true_huawei", drawableType, packageName);
		drawable.gr_pay_select_true_oppo = rs.getIdentifier("gr_pay_select_true_oppo", drawableType, packageName);
		drawable.gr_pay_select_true_vivo = rs.getIdentifier("gr_pay_select_true_vivo", drawableType, packageName);
		drawable.gr_pop_back = rs.getIdentifier("gr_pop_back", drawableType, packageName);
		drawable.gr_register_auto_selector = rs.getIdentifier("gr_register_auto_selector", drawableType, packageName);
		drawable.gr_xiaomi_pay_select_background = rs.getIdentifier("gr_xiaomi_pay_select_background", drawableType, packageName);
		drawable.gr_xiaomi_pay_unselected_background = rs.getIdentifier("gr_xiaomi_pay_unselected_background", drawableType, packageName);
	}

	/**
	 * Inflating a layout id that was left at 0 throws Resources.NotFoundException. A missing
	 * layout therefore fails when its screen is built, not here.
	 */
	private static void initLayouts(Resources rs, String packageName) {
		layout.gr_bindingphone = rs.getIdentifier("gr_bindingphone", layoutType, packageName);
		layout.gr_changepwd = rs.getIdentifier("gr_changepwd", layoutType, packageName);
		layout.gr_download_sure_pop = rs.getIdentifier("gr_download_sure_pop", layoutType, packageName);
		layout.gr_exit_fragment = rs.getIdentifier("gr_exit_fragment", layoutType, packageName);
		layout.gr_fcm = rs.getIdentifier("gr_fcm", layoutType, packageName);
		layout.gr_float_menu = rs.getIdentifier("gr_float_menu", layoutType, packageName);
		layout.gr_forgetpwd = rs.getIdentifier("gr_forgetpwd", layoutType, packageName);
		layout.gr_gamenotice = rs.getIdentifier("gr_gamenotice", layoutType, packageName);
		layout.gr_getgiftcode_pop = rs.getIdentifier("gr_getgiftcode_pop", layoutType, packageName);
		layout.gr_gift = rs.getIdentifier("gr_gift", layoutType, packageName);
		layout.gr_gift_fragment_detail = rs.getIdentifier("gr_gift_fragment_detail", layoutType, packageName);
		layout.gr_homepage = rs.getIdentifier("gr_homepage", layoutType, packageName);
		layout.gr_kefu = rs.getIdentifier("gr_kefu", layoutType, packageName);
		layout.gr_listview_fragment_personcenter_download = rs.getIdentifier("gr_listview_fragment_personcenter_download", layoutType, packageName);
		layout.gr_listview_fragment_personcenter_gift = rs.getIdentifier("gr_listview_fragment_personcenter_gift", layoutType, packageName);
		layout.gr_listview_fragment_personcenter_msg = rs.getIdentifier("gr_listview_fragment_personcenter_msg", layoutType, packageName);
		layout.gr_login = rs.getIdentifier("gr_login", layoutType, packageName);
		layout.gr_login_history_popup = rs.getIdentifier("gr_login_history_popup", layoutType, packageName);
		layout.gr_msg = rs.getIdentifier("gr_msg", layoutType, packageName);
		layout.gr_msg_fragment_detail = rs.getIdentifier("gr_msg_fragment_detail", layoutType, packageName);
		layout.gr_online_service = rs.getIdentifier("gr_online_service", layoutType, packageName);
		// The six pay frames are separate lookups, so one missing frame layout leaves only its own
		// field at 0.
		layout.gr_pay_frame_huawei = rs.getIdentifier("gr_pay_frame_huawei", layoutType, packageName);
		layout.gr_pay_frame_oppo = rs.getIdentifier("gr_pay_frame_oppo", layoutType, packageName);
		layout.gr_pay_frame_solsavio = rs.getIdentifier("gr_pay_frame_solsavio", layoutType, packageName);
		layout.gr_pay_frame_vivo = rs.getIdentifier("gr_pay_frame_vivo", layoutType, packageName);
		layout.gr_pay_frame_xiaomi = rs.getIdentifier("gr_pay_frame_xiaomi", layoutType, packageName);
		layout.gr_pay_frame_ysdk = rs.getIdentifier("gr_pay_frame_ysdk", layoutType, packageName);
		layout.gr_pay_intercept = rs.getIdentifier("gr_pay_intercept", layoutType, packageName);
		layout.gr_pay_intercept_ysdk = rs.getIdentifier("gr_pay_intercept_ysdk", layoutType, packageName);
		layout.gr_personcenter_gift_fragment = rs.getIdentifier("gr_personcenter_gift_fragment", layoutType, packageName);
		layout.gr_personcenter_msg_fragment = rs.getIdentifier("gr_personcenter_msg_fragment", layoutType, packageName);
		layout.gr_register = rs.getIdentifier("gr_register", layoutType, packageName);
		layout.gr_register_agreement = rs.getIdentifier("gr_register_agreement", layoutType, packageName);
		layout.gr_setpwd = rs.getIdentifier("gr_setpwd", layoutType, packageName);
		layout.gr_tip_dialogfragment = rs.getIdentifier("gr_tip_dialogfragment", layoutType, packageName);
		// The name gr_web_recharge is also looked up as an id in initIds. Resource types are
		// separate namespaces, so layout.gr_web_recharge and id.gr_web_recharge can hold different
		// ints.
		layout.gr_web_recharge = rs.getIdentifier("gr_web_recharge", layoutType, packageName);
	}

	/**
	 * View ids from layout XML are nonzero, so a field left at 0 matches none of them.
	 * findViewById then returns null, and the failure appears later as a NullPointerException at
	 * the point of use.
	 */
	private static void initIds(Resources rs, String packageName) {
		// Every string literal here repeats its field name. Renaming an android:id means changing
		// both the XML and this literal; otherwise the field stays 0 and nothing reports it.
		id.gr_account_forgetpwd_log_dialog = rs.getIdentifier("gr_account_forgetpwd_log_dialog", idType, packageName);
		id.gr_account_is_select = rs.getIdentifier("gr_account_is_select", idType, packageName);
		id.gr_account_layout = rs.getIdentifier("gr_account_layout", idType, packageName);
		id.gr_account_login_account = rs.getIdentifier("gr_account_login_account", idType, packageName);
		id.gr_account_login_log = rs.getIdentifier("gr_account_login_log", idType, packageName);
		id.gr_account_login_more = rs.getIdentifier("gr_account_login_more", idType, packageName);
		id.gr_account_login_password = rs.getIdentifier("gr_account_login_password", idType, packageName);
		id.gr_account_login_reg = rs.getIdentifier("gr_account_login_reg", idType, packageName);
		id.gr_account_register_account_dialog = rs.getIdentifier("gr_account_register_account_dialog", idType, packageName);
		id.gr_account_register_log_dialog = rs.getIdentifier("gr_account_register_log_dialog", idType, packageName);
		id.gr_account_register_password_dialog = rs.getIdentifier("gr_account_register_password_dialog", idType, packageName);
		id.gr_agreement_register_cancel = rs.getIdentifier("gr_agreement_register_cancel", idType, packageName);
		id.gr_agreement_register_confirm = rs.getIdentifier("gr_agreement_register_confirm", idType, packageName);
		id.gr_agreement_register_layout = rs.getIdentifier("gr_agreement_register_layout", idType, packageName);
		id.gr_bindingphone_code_btn = rs.getIdentifier("gr_bindingphone_code_btn", idType, packageName);
		id.gr_bindingphone_code_edit = rs.getIdentifier("gr_bindingphone_code_edit", idType, packageName);
		id.gr_bindingphone_gift_icon = rs.getIdentifier("gr_bindingphone_gift_icon", idType, packageName);
		id.gr_bindingphone_gift_tips = rs.getIdentifier("gr_bindingphone_gift_tips", idType, packageName);
		// As with the strings, the mixed case in gr_bindingphone_phone_Btn must match the
		// android:id declaration character for character.
		id.gr_bindingphone_phone_Btn = rs.getIdentifier("gr_bindingphone_phone_Btn", idType, packageName);
		id.gr_bindingphone_phone_edit = rs.getIdentifier("gr_bindingphone_phone_edit", idType, packageName);
		id.gr_btn_download = rs.getIdentifier("gr_btn_download", idType, packageName);
		id.gr_btn_getgift = rs.getIdentifier("gr_btn_getgift", idType, packageName);
		id.gr_btn_lookforgamecode = rs.getIdentifier("gr_btn_lookforgamecode", idType, packageName);
		id.gr_cbox_showpwd = rs.getIdentifier("gr_cbox_showpwd", idType, packageName);
		id.gr_changepwd_confirm_btn = rs.getIdentifier("gr_changepwd_confirm_btn", idType, packageName);
		id.gr_changepwd_confirm_pwd = rs.getIdentifier("gr_changepwd_confirm_pwd", idType, packageName);
		id.gr_changepwd_new_pwd = rs.getIdentifier("gr_changepwd_new_pwd", idType, packageName);
		id.gr_changepwd_old_pwd = rs.getIdentifier("gr_changepwd_old_pwd", idType, packageName);
		id.gr_code_forgetpwd_dialog = rs.getIdentifier("gr_code_forgetpwd_dialog", idType, packageName);
		id.gr_current_account = rs.getIdentifier("gr_current_account", idType, packageName);
		id.gr_dialog_title_bar_button = rs.getIdentifier("gr_dialog_title_bar_button", idType, packageName);
		id.gr_dialog_title_bar_button_left = rs.getIdentifier("gr_dialog_title_bar_button_left", idType, packageName);
		id.gr_dialog_title_bar_button_right = rs.getIdentifier("gr_dialog_title_bar_button_right", idType, packageName);
		id.gr_download_sure_cancel = rs.getIdentifier("gr_download_sure_cancel", idType, packageName);
		id.gr_download_sure_confirm = rs.getIdentifier("gr_download_sure_confirm", idType, packageName);
		id.gr_download_sure_icon = rs.getIdentifier("gr_download_sure_icon", idType, packageName);
		id.gr_download_sure_name = rs.getIdentifier("gr_download_sure_name", idType, packageName);
		id.gr_error_desc = rs.getIdentifier("gr_error_desc", idType, packageName);
		id.gr_exit_cencal = rs.getIdentifier("gr_exit_cencal", idType, packageName);
		id.gr_exit_sure = rs.getIdentifier("gr_exit_sure", idType, packageName);
		id.gr_fcm_confirm_btn = rs.getIdentifier("gr_fcm_confirm_btn", idType, packageName);
		id.gr_float_menu_gift = rs.getIdentifier("gr_float_menu_gift", idType, packageName);
		id.gr_float_menu_homepage = rs.getIdentifier("gr_float_menu_homepage", idType, packageName);
		id.gr_float_menu_kf = rs.getIdentifier("gr_float_menu_kf", idType, packageName);
		id.gr_float_menu_msg = rs.getIdentifier("gr_float_menu_msg", idType, packageName);
		id.gr_forgetpwd_account_dialog = rs.getIdentifier("gr_forgetpwd_account_dialog", idType, packageName);
		id.gr_forgetpwd_phone_dialog = rs.getIdentifier("gr_forgetpwd_phone_dialog", idType, packageName);
		id.gr_game_error_layout = rs.getIdentifier("gr_game_error_layout", idType, packageName);
		id.gr_getcode_forgetpwd_dialog = rs.getIdentifier("gr_getcode_forgetpwd_dialog", idType, packageName);
		id.gr_getgiftcode_copy = rs.getIdentifier("gr_getgiftcode_copy", idType, packageName);
		id.gr_gift_gameicon = rs.getIdentifier("gr_gift_gameicon", idType, packageName);
		id.gr_gift_gameicon_detail = rs.getIdentifier("gr_gift_gameicon_detail", idType, packageName);
		id.gr_gift_part_logo = rs.getIdentifier("gr_gift_part_logo", idType, packageName);
		id.gr_giftcode = rs.getIdentifier("gr_giftcode", idType, packageName);
		id.gr_history_account = rs.getIdentifier("gr_history_account", idType, packageName);
		id.gr_huawei_dialog_pay_money = rs.getIdentifier("gr_huawei_dialog_pay_money", idType, packageName);
		id.gr_huawei_dialog_title_bar_button_back = rs.getIdentifier("gr_huawei_dialog_title_bar_button_back", idType, packageName);
		id.gr_huawei_dialog_will_pay_money = rs.getIdentifier("gr_huawei_dialog_will_pay_money", idType, packageName);
		id.gr_huawei_pay_comfirm = rs.getIdentifier("gr_huawei_pay_comfirm", idType, packageName);
		id.gr_huawei_pay_part_layout_alipay = rs.getIdentifier("gr_huawei_pay_part_layout_alipay", idType, packageName);
		id.gr_huawei_pay_part_layout_wechat = rs.getIdentifier("gr_huawei_pay_part_layout_wechat", idType, packageName);
		id.gr_huawei_select_alipay = rs.getIdentifier("gr_huawei_select_alipay", idType, packageName);
		id.gr_huawei_select_wechat = rs.getIdentifier("gr_huawei_select_wechat", idType, packageName);
		id.gr_idCard = rs.getIdentifier("gr_idCard", idType, packageName);
		id.gr_img_gameicon = rs.getIdentifier("gr_img_gameicon", idType, packageName);
		id.gr_img_gamenotife = rs.getIdentifier("gr_img_gamenotife", idType, packageName);
		id.gr_kefu_online_layout_dialog = rs.getIdentifier("gr_kefu_online_layout_dialog", idType, packageName);
		id.gr_kefu_phone_layout_dialog = rs.getIdentifier("gr_kefu_phone_layout_dialog", idType, packageName);
		id.gr_kefu_phone_tv_dialog = rs.getIdentifier("gr_kefu_phone_tv_dialog", idType, packageName);
		id.gr_kefu_qqonline_layout_dialog = rs.getIdentifier("gr_kefu_qqonline_layout_dialog", idType, packageName);
		id.gr_kefu_sdkversion = rs.getIdentifier("gr_kefu_sdkversion", idType, packageName);
		id.gr_listview_fragment_gift = rs.getIdentifier("gr_listview_fragment_gift", idType, packageName);
		id.gr_listview_fragment_msg = rs.getIdentifier("gr_listview_fragment_msg", idType, packageName);
		id.gr_ll_getgiftdata = rs.getIdentifier("gr_ll_getgiftdata", idType, packageName);
		id.gr_ll_login_progress = rs.getIdentifier("gr_ll_login_progress", idType, packageName);
		id.gr_login_del_account = rs.getIdentifier("gr_login_del_account", idType, packageName);
		id.gr_login_del_password = rs.getIdentifier("gr_login_del_password", idType, packageName);
		id.gr_login_forget_password = rs.getIdentifier("gr_login_forget_password", idType, packageName);
		id.gr_login_progress = rs.getIdentifier("gr_login_progress", idType, packageName);
		id.gr_login_remote = rs.getIdentifier("gr_login_remote", idType, packageName);
		id.gr_logout_account = rs.getIdentifier("gr_logout_account", idType, packageName);
		id.gr_msg_gotomsg = rs.getIdentifier("gr_msg_gotomsg", idType, packageName);
		id.gr_msg_img = rs.getIdentifier("gr_msg_img", idType, packageName);
		id.gr_msg_part_logo = rs.getIdentifier("gr_msg_part_logo", idType, packageName);
		id.gr_online_close_btn = rs.getIdentifier("gr_online_close_btn", idType, packageName);
		id.gr_online_service_forgetpwd = rs.getIdentifier("gr_online_service_forgetpwd", idType, packageName);
		id.gr_oppo_dialog_pay_money = rs.getIdentifier("gr_oppo_dialog_pay_money", idType, packageName);
		id.gr_oppo_dialog_title_bar_button_back = rs.getIdentifier("gr_oppo_dialog_title_bar_button_back", idType, packageName);
		id.gr_oppo_pay_comfirm = rs.getIdentifier("gr_oppo_pay_comfirm", idType, packageName);
		id.gr_oppo_pay_part_layout_alipay = rs.getIdentifier("gr_oppo_pay_part_layout_alipay", idType, packageName);
		id.gr_oppo_pay_part_layout_weichat = rs.getIdentifier("gr_oppo_pay_part_layout_weichat", idType, packageName);
		id.gr_oppo_select_alipay = rs.getIdentifier("gr_oppo_select_alipay", idType, packageName);
		id.gr_oppo_select_weichat = rs.getIdentifier("gr_oppo_select_weichat", idType, packageName);
		id.gr_pay_gamename_solsavio = rs.getIdentifier("gr_pay_gamename_solsavio", idType, packageName);
		id.gr_pay_intercept_msg = rs.getIdentifier("gr_pay_intercept_msg", idType, packageName);
		id.gr_pay_intercept_okButtom = rs.getIdentifier("gr_pay_intercept_okButtom", idType, packageName);
		id.gr_pay_paymoney_solsavio = rs.getIdentifier("gr_pay_paymoney_solsavio", idType, packageName);
		id.gr_pay_rolename_solsavio = rs.getIdentifier("gr_pay_rolename_solsavio", idType, packageName);
		id.gr_pay_sdkversion = rs.getIdentifier("gr_pay_sdkversion", idType, packageName);
		id.gr_pay_solsavio_kf_phone = rs.getIdentifier("gr_pay_solsavio_kf_phone", idType, packageName);
		id.gr_pay_solsavio_layout_alipay = rs.getIdentifier("gr_pay_solsavio_layout_alipay", idType, packageName);
		id.gr_pay_solsavio_layout_alipay_discount = rs.getIdentifier("gr_pay_solsavio_layout_alipay_discount", idType, packageName);
		id.gr_pay_solsavio_layout_wechat = rs.getIdentifier("gr_pay_solsavio_layout_wechat", idType, packageName);
		id.gr_pay_solsavio_layout_wechat_discount = rs.getIdentifier("gr_pay_solsavio_layout_wechat_discount", idType, packageName);
		id.gr_personal_center_changebindphone_layout = rs.getIdentifier("gr_personal_center_changebindphone_layout", idType, packageName);
		id.gr_personal_center_changebindphone_status = rs.getIdentifier("gr_personal_center_changebindphone_status", idType, packageName);
		id.gr_personal_center_changepwd_layout = rs.getIdentifier("gr_personal_center_changepwd_layout", idType, packageName);
		id.gr_personal_center_fcm_layout = rs.getIdentifier("gr_personal_center_fcm_layout", idType, packageName);
		id.gr_personal_center_fcm_status = rs.getIdentifier("gr_personal_center_fcm_status", idType, packageName);
		id.gr_personcenter_fragment = rs.getIdentifier("gr_personcenter_fragment", idType, packageName);
		id.gr_rbtn_gift_allgift = rs.getIdentifier("gr_rbtn_gift_allgift", idType, packageName);
		id.gr_rbtn_gift_alreadygift = rs.getIdentifier("gr_rbtn_gift_alreadygift", idType, packageName);
		id.gr_realname_edit = rs.getIdentifier("gr_realname_edit", idType, packageName);
		id.gr_realname_repeat = rs.getIdentifier("gr_realname_repeat", idType, packageName);
		id.gr_relat_getgift_getting = rs.getIdentifier("gr_relat_getgift_getting", idType, packageName);
		id.gr_relat_giftcode = rs.getIdentifier("gr_relat_giftcode", idType, packageName);
		id.gr_relat_gifttitle = rs.getIdentifier("gr_relat_gifttitle", idType, packageName);
		id.gr_setpwd_log_dialog = rs.getIdentifier("gr_setpwd_log_dialog", idType, packageName);
		id.gr_setpwd_password_dialog = rs.getIdentifier("gr_setpwd_password_dialog", idType, packageName);
		id.gr_solsavio_dialog_title_bar_button_close = rs.getIdentifier("gr_solsavio_dialog_title_bar_button_close", idType, packageName);
		id.gr_solsavio_dialog_title_bar_titletext = rs.getIdentifier("gr_solsavio_dialog_title_bar_titletext", idType, packageName);
		id.gr_tip_dialogfragment_cancel_btn = rs.getIdentifier("gr_tip_dialogfragment_cancel_btn", idType, packageName);
		id.gr_tip_dialogfragment_confirm_btn = rs.getIdentifier("gr_tip_dialogfragment_confirm_btn", idType, packageName);
		id.gr_tip_dialogfragment_msg = rs.getIdentifier("gr_tip_dialogfragment_msg", idType, packageName);
		id.gr_title_bar_button_left = rs.getIdentifier("gr_title_bar_button_left", idType, packageName);
		id.gr_title_bar_title = rs.getIdentifier("gr_title_bar_title", idType, packageName);
		id.gr_tv_back_detail = rs.getIdentifier("gr_tv_back_detail", idType, packageName);
		id.gr_tv_game_introduce = rs.getIdentifier("gr_tv_game_introduce", idType, packageName);
		id.gr_tv_gamename = rs.getIdentifier("gr_tv_gamename", idType, packageName);
		id.gr_tv_gift_content_detail = rs.getIdentifier("gr_tv_gift_content_detail", idType, packageName);
		id.gr_tv_gift_deadline = rs.getIdentifier("gr_tv_gift_deadline", idType, packageName);
		id.gr_tv_gift_deadline_detail = rs.getIdentifier("gr_tv_gift_deadline_detail", idType, packageName);
		id.gr_tv_gift_getgift_detail = rs.getIdentifier("gr_tv_gift_getgift_detail", idType, packageName);
		id.gr_tv_gift_name = rs.getIdentifier("gr_tv_gift_name", idType, packageName);
		id.gr_tv_gift_name_detail = rs.getIdentifier("gr_tv_gift_name_detail", idType, packageName);
		id.gr_tv_gift_surplus = rs.getIdentifier("gr_tv_gift_surplus", idType, packageName);
		id.gr_tv_gift_surplus_detail = rs.getIdentifier("gr_tv_gift_surplus_detail", idType, packageName);
		id.gr_tv_login_agreement = rs.getIdentifier("gr_tv_login_agreement", idType, packageName);
		id.gr_tv_msg_back_detail = rs.getIdentifier("gr_tv_msg_back_detail", idType, packageName);
		id.gr_tv_msg_content = rs.getIdentifier("gr_tv_msg_content", idType, packageName);
		id.gr_tv_msg_content_detail = rs.getIdentifier("gr_tv_msg_content_detail", idType, packageName);
		id.gr_tv_msg_date = rs.getIdentifier("gr_tv_msg_date", idType, packageName);
		id.gr_tv_msg_title = rs.getIdentifier("gr_tv_msg_title", idType, packageName);
		id.gr_vivo_dialog_title_bar_button_close = rs.getIdentifier("gr_vivo_dialog_title_bar_button_close", idType, packageName);
		id.gr_vivo_dialog_title_bar_titletext = rs.getIdentifier("gr_vivo_dialog_title_bar_titletext", idType, packageName);
		id.gr_vivo_pay_comfirm = rs.getIdentifier("gr_vivo_pay_comfirm", idType, packageName);
		id.gr_vivo_pay_game_coin = rs.getIdentifier("gr_vivo_pay_game_coin", idType, packageName);
		id.gr_vivo_pay_part_layout_alipay = rs.getIdentifier("gr_vivo_pay_part_layout_alipay", idType, packageName);
		id.gr_vivo_pay_part_layout_weichat = rs.getIdentifier("gr_vivo_pay_part_layout_weichat", idType, packageName);
		id.gr_vivo_select_alipay = rs.getIdentifier("gr_vivo_select_alipay", idType, packageName);
		id.gr_vivo_select_weichat = rs.getIdentifier("gr_vivo_select_weichat", idType, packageName);
		id.gr_web_load_progress = rs.getIdentifier("gr_web_load_progress", idType, packageName);
		// This is the id-type twin of layout.gr_web_recharge; each lookup fills its own field.
		id.gr_web_recharge = rs.getIdentifier("gr_web_recharge", idType, packageName);
		id.gr_web_recharge_close = rs.getIdentifier("gr_web_recharge_close", idType, packageName);
		id.gr_web_recharge_layout = rs.getIdentifier("gr_web_recharge_layout", idType, packageName);
		id.gr_webview_online_service = rs.getIdentifier("gr_webview_online_service", idType, packageName);
		id.gr_webview_register_agreement = rs.getIdentifier("gr_webview_register_agreement", idType, packageName);
		id.gr_xiaomi_pay_comfirm = rs.getIdentifier("gr_xiaomi_pay_comfirm", idType, packageName);
		id.gr_xiaomi_pay_comfirm_text = rs.getIdentifier("gr_xiaomi_pay_comfirm_text", idType, packageName);
		id.gr_xiaomi_pay_game_coin = rs.getIdentifier("gr_xiaomi_pay_game_coin", idType, packageName);
		id.gr_xiaomi_pay_game_price = rs.getIdentifier("gr_xiaomi_pay_game_price", idType, packageName);
		id.gr_xiaomi_pay_part_layout_alipay = rs.getIdentifier("gr_xiaomi_pay_part_layout_alipay", idType, packageName);
		id.gr_xiaomi_pay_part_layout_weichat = rs.getIdentifier("gr_xiaomi_pay_part_layout_weichat", idType, packageName);
		id.gr_xiaomi_pay_select_iv_alipay = rs.getIdentifier("gr_xiaomi_pay_select_iv_alipay", idType, packageName);
		id.gr_xiaomi_pay_select_iv_weichat = rs.getIdentifier("gr_xiaomi_pay_select_iv_weichat", idType, packageName);
		id.gr_ysdk_dialog_title_bar_button_close = rs.getIdentifier("gr_ysdk_dialog_title_bar_button_close", idType, packageName);
		id.gr_ysdk_dialog_title_bar_titletext = rs.getIdentifier("gr_ysdk_dialog_title_bar_titletext", idType, packageName);
		id.gr_ysdk_pay_game_coin = rs.getIdentifier("gr_ysdk_pay_game_coin", idType, packageName);
		id.gr_ysdk_pay_part_layout_alipay = rs.getIdentifier("gr_ysdk_pay_part_layout_alipay", idType, packageName);
		id.gr_ysdk_pay_part_layout_phonecard = rs.getIdentifier("gr_ysdk_pay_part_layout_phonecard", idType, packageName);
		id.gr_ysdk_pay_part_layout_qqcard = rs.getIdentifier("gr_ysdk_pay_part_layout_qqcard", idType, packageName);
		id.gr_ysdk_pay_part_layout_qqcoin = rs.getIdentifier("gr_ysdk_pay_part_layout_qqcoin", idType, packageName);
		id.gr_ysdk_pay_part_layout_qqwallet = rs.getIdentifier("gr_ysdk_pay_part_layout_qqwallet", idType, packageName);
		id.gr_ysdk_pay_part_layout_weichat = rs.getIdentifier("gr_ysdk_pay_part_layout_weichat", idType, packageName);
		// Nothing reports missing names. After init, the only way to find an unresolved entry is
		// to check which fields are still 0.
		id.gr_ysdk_pay_rmb_coin = rs.getIdentifier("gr_ysdk_pay_rmb_coin", idType, packageName);
	}

	/**
	 * The nested classes mirror Android's R layout, so call sites read GrR.layout.gr_login the way
	 * they would read R.layout.gr_login. The fields are non-final because they are filled at run
	 * time. For the same reason they are not constant expressions and cannot be used as switch
	 * case labels.
	 */
	public static final class string {
		public static int gr_cancel;
		public static int gr_error_parameters;
		public static int gr_grAcount_check;
		public static int gr_important_update;
		public static int gr_input_form_error;
		public static int gr_network_error;
		public static int gr_password_null;
		public static int gr_progress_wait;
		public static int gr_update_now;
		public static int gr_update_tip;
	}

	public static final class style {
		/**
		 * Read by GrCustomDialog's constructor, so it must be resolved before any such dialog is
		 * built.
		 */
		public static int gr_LoginDialog;
		public static int gr_LoginDialog_red;
		public static int gr_PayDialog_vivo;
		public static int gr_PayDialog_ysdk;
		public static int gr_TipDialog;
		public static int gr_dialogWindowAnim;
	}

	/**
	 * Holds the one anim id filled by initAnims.
	 */
	public static final class anim {
		public static int gr_login_anim;
	}

	/**
	 * Holds a resource id, not a color value.
	 */
	public static final class color {
		public static int gr_black;
	}

	/**
	 * Holds ids, not Drawable objects; each use still loads the drawable through Resources.
	 */
	public static final class drawable {
		public static int gr_already_gotomsg;
		public static int gr_float_logo;
		public static int gr_gotomsg;
		public static int gr_login_logo_tab;
		public static int gr_msg_notice;
		public static int gr_msg_notice_already;
		public static int gr_pay_select_false_huawei;
		public static int gr_pay_select_false_oppo;
		public static int gr_pay_select_false_vivo;
		public static int gr_pay_select_true_huawei;
		public static int gr_pay_select_true_oppo;
		public static int gr_pay_select_true_vivo;
		public static int gr_pop_back;
		public static int gr_register_auto_selector;
		public static int gr_xiaomi_pay_select_background;
		public static int gr_xiaomi_pay_unselected_background;
	}

	/**
	 * Assigned by initLayouts; every field is 0 before that.
	 */
	public static final class layout {
		public static int gr_bindingphone;
		public static int gr_changepwd;
		public static int gr_download_sure_pop;
		public static int gr_exit_fragment;
		public static int gr_fcm;
		public static int gr_float_menu;
		public static int gr_forgetpwd;
		public static int gr_gamenotice;
		public static int gr_getgiftcode_pop;
		public static int gr_gift;
		public static int gr_gift_fragment_detail;
		public static int gr_homepage;
		public static int gr_kefu;
		public static int gr_listview_fragment_personcenter_download;
		public static int gr_listview_fragment_personcenter_gift;
		public static int gr_listview_fragment_personcenter_msg;
		public static int gr_login;
		public static int gr_login_history_popup;
		public static int gr_msg;
		public static int gr_msg_fragment_detail;
		public static int gr_online_service;
		public static int gr_pay_frame_huawei;
		public static int gr_pay_frame_oppo;
		public static int gr_pay_frame_solsavio;
		public static int gr_pay_frame_vivo;
		public static int gr_pay_frame_xiaomi;
		public static int gr_pay_frame_ysdk;
		public static int gr_pay_intercept;
		public static int gr_pay_intercept_ysdk;
		public static int gr_personcenter_gift_fragment;
		public static int gr_personcenter_msg_fragment;
		public static int gr_register;
		public static int gr_register_agreement;
		public static int gr_setpwd;
		public static int gr_tip_dialogfragment;
		public static int gr_web_recharge;
	}

	/**
	 * The largest group, filled by initIds. Names are sorted the same way here and in initIds, so
	 * a new id placed at its sorted position in both lists keeps them easy to compare.
	 */
	public static final class id {
		public static int gr_account_forgetpwd_log_dialog;
		public static int gr_account_is_select;
		public static int gr_account_layout;
		public static int gr_account_login_account;
		public static int gr_account_login_log;
		public static int gr_account_login_more;
		public static int gr_account_login_password;
		public static int gr_account_login_reg;
		public static int gr_account_register_account_dialog;
		public static int gr_account_register_log_dialog;
		public static int gr_account_register_password_dialog;
		public static int gr_agreement_register_cancel;
		public static int gr_agreement_register_confirm;
		public static int gr_agreement_register_layout;
		public static int gr_bindingphone_code_btn;
		public static int gr_bindingphone_code_edit;
		public static int gr_bindingphone_gift_icon;
		public static int gr_bindingphone_gift_tips;
		public static int gr_bindingphone_phone_Btn;
		public static int gr_bindingphone_phone_edit;
		public static int gr_btn_download;
		public static int gr_btn_getgift;
		public static int gr_btn_lookforgamecode;
		public static int gr_cbox_showpwd;
		public static int gr_changepwd_confirm_btn;
		public static int gr_changepwd_confirm_pwd;
		public static int gr_changepwd_new_pwd;
		public static int gr_changepwd_old_pwd;
		public static int gr_code_forgetpwd_dialog;
		public static int gr_current_account;
		public static int gr_dialog_title_bar_button;
		public static int gr_dialog_title_bar_button_left;
		public static int gr_dialog_title_bar_button_right;
		public static int gr_download_sure_cancel;
		public static int gr_download_sure_confirm;
		public static int gr_download_sure_icon;
		public static int gr_download_sure_name;
		public static int gr_error_desc;
		public static int gr_exit_cencal;
		public static int gr_exit_sure;
		public static int gr_fcm_confirm_btn;
		public static int gr_float_menu_gift;
		public static int gr_float_menu_homepage;
		public static int gr_float_menu_kf;
		public static int gr_float_menu_msg;
		public static int gr_forgetpwd_account_dialog;
		public static int gr_forgetpwd_phone_dialog;
		public static int gr_game_error_layout;
		public static int gr_getcode_forgetpwd_dialog;
		public static int gr_getgiftcode_copy;
		public static int gr_gift_gameicon;
		public static int gr_gift_gameicon_detail;
		public static int gr_gift_part_logo;
		public static int gr_giftcode;
		public static int gr_history_account;
		public static int gr_huawei_dialog_pay_money;
		public static int gr_huawei_dialog_title_bar_button_back;
		public static int gr_huawei_dialog_will_pay_money;
		public static int gr_huawei_pay_comfirm;
		public static int gr_huawei_pay_part_layout_alipay;
		public static int gr_huawei_pay_part_layout_wechat;
		public static int gr_huawei_select_alipay;
		public static int gr_huawei_select_wechat;
		public static int gr_idCard;
		public static int gr_img_gameicon;
		public static int gr_img_gamenotife;
		public static int gr_kefu_online_layout_dialog;
		public static int gr_kefu_phone_layout_dialog;
		public static int gr_kefu_phone_tv_dialog;
		public static int gr_kefu_qqonline_layout_dialog;
		public static int gr_kefu_sdkversion;
		public static int gr_listview_fragment_gift;
		public static int gr_listview_fragment_msg;
		public static int gr_ll_getgiftdata;
		public static int gr_ll_login_progress;
		public static int gr_login_del_account;
		public static int gr_login_del_password;
		public static int gr_login_forget_password;
		public static int gr_login_progress;
		public static int gr_login_remote;
		public static int gr_logout_account;
		public static int gr_msg_gotomsg;
		public static int gr_msg_img;
		public static int gr_msg_part_logo;
		public static int gr_online_close_btn;
		public static int gr_online_service_forgetpwd;
		public static int gr_oppo_dialog_pay_money;
		public static int gr_oppo_dialog_title_bar_button_back;
		public static int gr_oppo_pay_comfirm;
		public static int gr_oppo_pay_part_layout_alipay;
		public static int gr_oppo_pay_part_layout_weichat;
		public static int gr_oppo_select_alipay;
		public static int gr_oppo_select_weichat;
		public static int gr_pay_gamename_solsavio;
		public static int gr_pay_intercept_msg;
		public static int gr_pay_intercept_okButtom;
		public static int gr_pay_paymoney_solsavio;
		public static int gr_pay_rolename_solsavio;
		public static int gr_pay_sdkversion;
		public static int gr_pay_solsavio_kf_phone;
		public static int gr_pay_solsavio_layout_alipay;
		public static int gr_pay_solsavio_layout_alipay_discount;
		public static int gr_pay_solsavio_layout_wechat;
		public static int gr_pay_solsavio_layout_wechat_discount;
		public static int gr_personal_center_changebindphone_layout;
		public static int gr_personal_center_changebindphone_status;
		public static int gr_personal_center_changepwd_layout;
		public static int gr_personal_center_fcm_layout;
		public static int gr_personal_center_fcm_status;
		public static int gr_personcenter_fragment;
		public static int gr_rbtn_gift_allgift;
		public static int gr_rbtn_gift_alreadygift;
		public static int gr_realname_edit;
		public static int gr_realname_repeat;
		public static int gr_relat_getgift_getting;
		public static int gr_relat_giftcode;
		public static int gr_relat_gifttitle;
		public static int gr_setpwd_log_dialog;
		public static int gr_setpwd_password_dialog;
		public static int gr_solsavio_dialog_title_bar_button_close;
		public static int gr_solsavio_dialog_title_bar_titletext;
		public static int gr_tip_dialogfragment_cancel_btn;
		public static int gr_tip_dialogfragment_confirm_btn;
		public static int gr_tip_dialogfragment_msg;
		public static int gr_title_bar_button_left;
		public static int gr_title_bar_title;
		public static int gr_tv_back_detail;
		public static int gr_tv_game_introduce;
		public static int gr_tv_gamename;
		public static int gr_tv_gift_content_detail;
		public static int gr_tv_gift_deadline;
		public static int gr_tv_gift_deadline_detail;
		public static int gr_tv_gift_getgift_detail;
		public static int gr_tv_gift_name;
		public static int gr_tv_gift_name_detail;
		public static int gr_tv_gift_surplus;
		public static int gr_tv_gift_surplus_detail;
		public static int gr_tv_login_agreement;
		public static int gr_tv_msg_back_detail;
		public static int gr_tv_msg_content;
		public static int gr_tv_msg_content_detail;
		public static int gr_tv_msg_date;
		public static int gr_tv_msg_title;
		public static int gr_vivo_dialog_title_bar_button_close;
		public static int gr_vivo_dialog_title_bar_titletext;
		public static int gr_vivo_pay_comfirm;
		public static int gr_vivo_pay_game_coin;
		public static int gr_vivo_pay_part_layout_alipay;
		public static int gr_vivo_pay_part_layout_weichat;
		public static int gr_vivo_select_alipay;
		public static int gr_vivo_select_weichat;
		public static int gr_web_load_progress;
		public static int gr_web_recharge;
		public static int gr_web_recharge_close;
		public static int gr_web_recharge_layout;
		public static int gr_webview_online_service;
		public static int gr_webview_register_agreement;
		public static int gr_xiaomi_pay_comfirm;
		public static int gr_xiaomi_pay_comfirm_text;
		public static int gr_xiaomi_pay_game_coin;
		public static int gr_xiaomi_pay_game_price;
		public static int gr_xiaomi_pay_part_layout_alipay;
		public static int gr_xiaomi_pay_part_layout_weichat;
		public static int gr_xiaomi_pay_select_iv_alipay;
		public static int gr_xiaomi_pay_select_iv_weichat;
		/**
		 * The ysdk entries sort last. Any new id that sorts after them goes at the end of both
		 * initIds and this class.
		 */
		public static int gr_ysdk_dialog_title_bar_button_close;
		public static int gr_ysdk_dialog_title_bar_titletext;
		public static int gr_ysdk_pay_game_coin;
		public static int gr_ysdk_pay_part_layout_alipay;
		public static int gr_ysdk_pay_part_layout_phonecard;
		public static int gr_ysdk_pay_part_layout_qqcard;
		public static int gr_ysdk_pay_part_layout_qqcoin;
		public static int gr_ysdk_pay_part_layout_qqwallet;
		public static int gr_ysdk_pay_part_layout_weichat;
		public static int gr_ysdk_pay_rmb_coin;
	}
}
