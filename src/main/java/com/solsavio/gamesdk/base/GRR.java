/*
 * Resolves resource ids at run time by name, instead of through constants that the build
 * generates. init takes a Context, reads its Resources and package name, and hands both to nine
 * private methods, one per resource kind. Each of those calls Resources.getIdentifier once per
 * field and stores the result in a public static int of the nested class for that kind. The nested
 * classes are the shared state: their fields hold 0 until init runs, and a name the app's
 * resources lack also resolves to 0. init must run before these fields are read, and before
 * styleable is first touched, because that class copies two attr fields only once, when it is
 * first loaded.
 */
package com.solsavio.gamesdk.base;

import android.content.Context;
import android.content.res.Resources;

/**
 * 这个类里面保存当前资源文件中的各种资源
 * */
public final class GRR {
	/**
	 * Each of these holds the type name that getIdentifier takes as its second argument, and it
	 * must match Android's resource type name exactly, or every lookup that uses it returns 0.
	 * They are private and this class only reads them, so the type names are fixed for the life of
	 * the process.
	 */
	private static String animType = "anim";
	private static String attrType = "attr";
	private static String colorType = "color";

	/**
	 * These are the type names Android uses for the R subclasses: a <dimen> value is filed under
	 * "dimen", a file in a drawable folder under "drawable", an @+id declaration under "id", and a
	 * file in a layout folder under "layout".
	 */
	private static String dimenType = "dimen";
	private static String drawableType = "drawable";
	private static String idType = "id";
    private static String layoutType = "layout";
	/**
	 * A <string-array> resource is filed under the type "array", not "string-array", which is why
	 * this value is "array".
	 */
	private static String stringArrayType = "array";
	private static String stringType = "string";
	private static String styleType = "style";


	/**
	 * Fills the nested-class fields that the init methods assign. Call it with a non-null Context
	 * before reading any of them, because until then each field holds Java's default of 0. A
	 * second call repeats every lookup and overwrites the fields with the ids found in that
	 * Context's package.
	 */
	public static void init(Context context) {
		// A null context throws NullPointerException here, before any field is written, so the
		// fields keep their earlier values, which are 0 if init never completed.
		Resources rs = context.getResources();
		// Every lookup searches this package. When an app is built, resources from its library
		// modules are merged into the app's own package, so the app's package name is the one
		// under which these names resolve.
		String packageName = context.getPackageName();

		// The nine calls are independent. Each method writes only its own nested class and reads
		// only rs, packageName and one type field, so their order can change without effect.
		// styleable is not written here at all; it takes its values from attr when it is first
		// loaded.
		initStrings(rs, packageName);
		initStyles(rs, packageName);
		initAttrs(rs, packageName);
		initAnims(rs, packageName);
		initColors(rs, packageName);
		initDimens(rs, packageName);
		initDrawables(rs, packageName);
		initLayouts(rs, packageName);
		initIds(rs, packageName);
	}

	/**
	 * 这里需要保证string里面的字符串和编译后的名字一样，如gaore_fcm_title -> R.string.solsavio_fcm_title
	 * */
	private static void initStrings(Resources rs, String packageName) {
		// Worked example: if the app declares a string named solsavio_fcm_title, getIdentifier
		// returns its nonzero id and this field stores it, so getString(string.solsavio_fcm_title)
		// later returns the text for the current locale. If the name differs on either side, the
		// field gets 0, and the failure shows up only when getString(0) throws
		// Resources.NotFoundException, not here.
		string.solsavio_fcm_title = rs.getIdentifier("solsavio_fcm_title", stringType, packageName);
		string.solsavio_account_input_hint = rs.getIdentifier("solsavio_account_input_hint", stringType, packageName);
		string.solsavio_solsavioAcount_check = rs.getIdentifier("solsavio_solsavioAcount_check", stringType, packageName);

		// The string literal is the only link between a field and its resource. The compiler
		// checks the field name but not the literal, so renaming a resource still compiles and
		// shows up only as a 0 field at run time.
		string.solsavio_account_login_button_left = rs.getIdentifier("solsavio_account_login_button_left", stringType, packageName);
		string.solsavio_account_login_tip_forget_password = rs.getIdentifier("solsavio_account_login_tip_forget_password", stringType, packageName);
		// One missing name neither throws nor stops the lines after it, because getIdentifier
		// reports a miss by returning 0 rather than by raising an exception.
		string.solsavio_progress_wait = rs.getIdentifier("solsavio_progress_wait", stringType, packageName);
		string.solsavio_account_login_title = rs.getIdentifier("solsavio_account_login_title", stringType, packageName);
		string.solsavio_is_logining = rs.getIdentifier("solsavio_is_logining", stringType, packageName);
		string.solsavio_activity_relogin = rs.getIdentifier("solsavio_activity_relogin", stringType, packageName);
		string.solsavio_password_null = rs.getIdentifier("solsavio_password_null", stringType, packageName);
		string.solsavio_set_password_password = rs.getIdentifier("solsavio_set_password_password", stringType, packageName);
		string.solsavio_set_password_password_hint = rs.getIdentifier("solsavio_set_password_password_hint", stringType, packageName);
		string.solsavio_password_input_hint = rs.getIdentifier("solsavio_password_input_hint", stringType, packageName);
		string.solsavio_remote_call_failed = rs.getIdentifier("solsavio_remote_call_failed", stringType, packageName);
		string.solsavio_img_desc = rs.getIdentifier("solsavio_img_desc", stringType, packageName);
		string.solsavio_network_error = rs.getIdentifier("solsavio_network_error", stringType, packageName);
		string.solsavio_error_input = rs.getIdentifier("solsavio_error_input", stringType, packageName);
		string.solsavio_no_login = rs.getIdentifier("solsavio_no_login", stringType, packageName);
		string.solsavio_is_loading = rs.getIdentifier("solsavio_is_loading", stringType, packageName);
		string.solsavio_is_checking = rs.getIdentifier("solsavio_is_checking", stringType, packageName);
		string.solsavio_loginfail = rs.getIdentifier("solsavio_loginfail", stringType, packageName);
		string.solsavio_register_account = rs.getIdentifier("solsavio_register_account", stringType, packageName);
		string.solsavio_register_account_prompt = rs.getIdentifier("solsavio_register_account_prompt", stringType, packageName);
		string.solsavio_register_success = rs.getIdentifier("solsavio_register_success", stringType, packageName);
		string.solsavio_register_password = rs.getIdentifier("solsavio_register_password", stringType, packageName);
		string.solsavio_show_cancel = rs.getIdentifier("solsavio_show_cancel", stringType, packageName);
		string.solsavio_show_ensure = rs.getIdentifier("solsavio_show_ensure", stringType, packageName);
		string.solsavio_title_back = rs.getIdentifier("solsavio_title_back", stringType, packageName);
		string.solsavio_title_exit = rs.getIdentifier("solsavio_title_exit", stringType, packageName);
		string.solsavio_register_text = rs.getIdentifier("solsavio_register_text", stringType, packageName);
		string.solsavio_is_registering = rs.getIdentifier("solsavio_is_registering", stringType, packageName);
		string.solsavio_register_already_exist = rs.getIdentifier("solsavio_register_already_exist", stringType, packageName);
		string.solsavio_input_form_error = rs.getIdentifier("solsavio_input_form_error", stringType, packageName);
		string.solsavio_unknown_error = rs.getIdentifier("solsavio_unknown_error", stringType, packageName);
		// A string id does not depend on configuration: one id serves every translation, and the
		// text is chosen when it is read. These fields therefore stay correct after a locale or
		// orientation change without another call to init.
		string.solsavio_important_update = rs.getIdentifier("solsavio_important_update", stringType, packageName);
		string.solsavio_version_force_normal_2 = rs.getIdentifier("solsavio_version_force_normal_2", stringType, packageName);
		string.solsavio_version_force_normal = rs.getIdentifier("solsavio_version_force_normal", stringType, packageName);
		string.solsavio_version_intro_normal_2 = rs.getIdentifier("solsavio_version_intro_normal_2", stringType, packageName);
		string.solsavio_version_intro_normal = rs.getIdentifier("solsavio_version_intro_normal", stringType, packageName);
		string.solsavio_update_tip = rs.getIdentifier("solsavio_update_tip", stringType, packageName);
		string.solsavio_update_not_wifi_tip = rs.getIdentifier("solsavio_update_not_wifi_tip", stringType, packageName);
		string.solsavio_update_now = rs.getIdentifier("solsavio_update_now", stringType, packageName);
		string.solsavio_cancel = rs.getIdentifier("solsavio_cancel", stringType, packageName);
		// Names with numbered suffixes are separate resources, each with its own entry, field and
		// lookup. A missing _2, for example, leaves only that field at 0 and the others still
		// resolve.
		string.solsavio_app_download_progress_1 = rs.getIdentifier("solsavio_app_download_progress_1", stringType, packageName);
		string.solsavio_app_download_progress_2 = rs.getIdentifier("solsavio_app_download_progress_2", stringType, packageName);
		string.solsavio_app_download_progress_3 = rs.getIdentifier("solsavio_app_download_progress_3", stringType, packageName);
		// Only the id is stored. Any placeholders such as %s or %d in the text are filled when a
		// caller formats it, for example with getString(id, args).
		string.solsavio_version_update_download_percent = rs.getIdentifier("solsavio_version_update_download_percent", stringType, packageName);
		string.solsavio_downapp_finish_instant = rs.getIdentifier("solsavio_downapp_finish_instant", stringType, packageName);
		string.solsavio_downapp_install_confirm_title = rs.getIdentifier("solsavio_downapp_install_confirm_title", stringType, packageName);
		string.solsavio_instant = rs.getIdentifier("solsavio_instant", stringType, packageName);
		string.solsavio_version_update_loaded = rs.getIdentifier("solsavio_version_update_loaded", stringType, packageName);
		string.solsavio_version_update_loading = rs.getIdentifier("solsavio_version_update_loading", stringType, packageName);
		string.solsavio_version_download_progress = rs.getIdentifier("solsavio_version_download_progress", stringType, packageName);
		string.solsavio_version_download_progress_2 = rs.getIdentifier("solsavio_version_download_progress_2", stringType, packageName);
		string.solsavio_alipay_fail = rs.getIdentifier("solsavio_alipay_fail", stringType, packageName);
		string.solsavio_pay_mobile = rs.getIdentifier("solsavio_pay_mobile", stringType, packageName);
		string.solsavio_pay_unicom = rs.getIdentifier("solsavio_pay_unicom", stringType, packageName);
		string.solsavio_pay_telcom = rs.getIdentifier("solsavio_pay_telcom", stringType, packageName);
		string.solsavio_pay_jcard = rs.getIdentifier("solsavio_pay_jcard", stringType, packageName);
		string.solsavio_error_parameters = rs.getIdentifier("solsavio_error_parameters", stringType, packageName);
		string.solsavio_forget_password = rs.getIdentifier("solsavio_forget_password", stringType, packageName);

		// Adding a string takes two edits in this class: a field in the string class, and a line
		// here that assigns it. A field with no assigning line keeps the value 0.
		string.solsavio_personal_center_title = rs.getIdentifier("solsavio_personal_center_title", stringType, packageName);
		string.solsavio_personal_center_account = rs.getIdentifier("solsavio_personal_center_account", stringType, packageName);
		string.solsavio_personal_center_bindphone = rs.getIdentifier("solsavio_personal_center_bindphone", stringType, packageName);
		string.solsavio_personal_center_bindphone_no = rs.getIdentifier("solsavio_personal_center_bindphone_no", stringType, packageName);
		string.solsavio_personal_center_changepwd = rs.getIdentifier("solsavio_personal_center_changepwd", stringType, packageName);
		string.solsavio_changepwd_title = rs.getIdentifier("solsavio_changepwd_title", stringType, packageName);
		string.solsavio_resetpwd_title = rs.getIdentifier("solsavio_resetpwd_title", stringType, packageName);
		string.solsavio_logout_account = rs.getIdentifier("solsavio_logout_account", stringType, packageName);
		string.solsavio_personal_center_bind_no=rs.getIdentifier("solsavio_personal_center_bind_no", stringType, packageName);
		string.solsavio_personal_center_bindemail=rs.getIdentifier("solsavio_personal_center_bindemail", stringType, packageName);
		string.solsavio_personal_center_persondata=rs.getIdentifier("solsavio_personal_center_persondata", stringType, packageName);
		string.solsavio_personal_center_link=rs.getIdentifier("solsavio_personal_center_link", stringType, packageName);
		string.solsavio_personal_center_gift=rs.getIdentifier("solsavio_personal_center_gift", stringType, packageName);
		string.solsavio_personal_center_msg=rs.getIdentifier("solsavio_personal_center_msg", stringType, packageName);
		string.solsavio_personal_center_homepage=rs.getIdentifier("solsavio_personal_center_homepage", stringType, packageName);

		// This is looked up without the solsavio_ prefix, so it resolves to the host app's own
		// app_name rather than one carried with the SDK.
		string.app_name = rs.getIdentifier("app_name", stringType, packageName);

//		network类型
		string.solsavio_network_none = rs.getIdentifier("solsavio_network_none", stringType, packageName);
		// getIdentifier searches by name on every call, which costs far more than reading an int
		// field. Resolving each name once in init and caching the result is what keeps later reads
		// cheap.
		string.solsavio_network_wifi = rs.getIdentifier("solsavio_network_wifi", stringType, packageName);
		string.solsavio_network_2g = rs.getIdentifier("solsavio_network_2g", stringType, packageName);
		string.solsavio_network_3g = rs.getIdentifier("solsavio_network_3g", stringType, packageName);
		string.solsavio_network_4g = rs.getIdentifier("solsavio_network_4g", stringType, packageName);
		string.solsavio_network_mobile = rs.getIdentifier("solsavio_network_mobile", stringType, packageName);
		// The stringType argument makes these two lookups search string resources only. The
		// resource files must declare them as <string>, because an integer or array entry of the
		// same name is not found and gives 0.
		string.solsavio_limit_input_password_str = rs.getIdentifier("solsavio_limit_input_password_str", stringType, packageName);
		string.solsavio_limit_input_num = rs.getIdentifier("solsavio_limit_input_num", stringType, packageName);

	}


	/**
	 * Style names are case-sensitive in the lookup, so solsavio_AppTheme must keep its capitals to
	 * match the declared style.
	 */
	private static void initStyles(Resources rs, String packageName) {
		// A style id is what a constructor such as Dialog(Context, int) takes. There an id of 0
		// means that no theme was given, so a missing style falls back to the context's default
		// dialog theme rather than throwing.
		style.solsavio_AppTheme = rs.getIdentifier("solsavio_AppTheme", styleType, packageName);
		// solsavio_LoginDialog and solsavio_LoginDialog_red are separate styles with separate ids.
		// If one names another as its parent, that inheritance is applied when the style is used,
		// not at lookup.
		style.solsavio_LoginDialog = rs.getIdentifier("solsavio_LoginDialog", styleType, packageName);
		style.solsavio_LoginDialog_red = rs.getIdentifier("solsavio_LoginDialog_red", styleType, packageName);
		style.solsavio_TipDialog = rs.getIdentifier("solsavio_TipDialog", styleType, packageName);
		style.solsavio_dialogWindowAnim = rs.getIdentifier("solsavio_dialogWindowAnim", styleType, packageName);
		style.solsavio_MenuLeftWindowAnim = rs.getIdentifier("solsavio_MenuLeftWindowAnim", styleType, packageName);
		style.solsavio_MenuRightWindowAnim = rs.getIdentifier("solsavio_MenuRightWindowAnim", styleType, packageName);

		// A style keeps one id in every configuration. Variants declared in qualified values
		// folders are picked when the style is applied, so they take effect without running init
		// again.
		style.solsavio_login_input_area = rs.getIdentifier("solsavio_login_input_area", styleType, packageName);
		style.solsavio_pay_choice_view_style = rs.getIdentifier("solsavio_pay_choice_view_style", styleType, packageName);
		style.solsavio_title_text_style = rs.getIdentifier("solsavio_title_text_style", styleType, packageName);
		style.solsavio_title_btn_text_style = rs.getIdentifier("solsavio_title_btn_text_style", styleType, packageName);
		style.solsavio_content_text_style = rs.getIdentifier("solsavio_content_text_style", styleType, packageName);
		style.solsavio_pay_text_clause = rs.getIdentifier("solsavio_pay_text_clause", styleType, packageName);

		style.solsavio_option_edittext_style = rs.getIdentifier("solsavio_option_edittext_style", styleType, packageName);
		style.solsavio_option_textview_style = rs.getIdentifier("solsavio_option_textview_style", styleType, packageName);

		style.solsavio_option_margin_style = rs.getIdentifier("solsavio_option_margin_style", styleType, packageName);
		style.solsavio_option_item_margin_style = rs.getIdentifier("solsavio_option_item_margin_style", styleType, packageName);

		style.solsavio_textview_0 = rs.getIdentifier("solsavio_textview_0", styleType, packageName);

		style.solsavio_popwindow_anim_style = rs.getIdentifier("solsavio_popwindow_anim_style", styleType, packageName);
	}

	/**
	 * The two attr fields set here are the ones that styleable.GrRoundBGRelativeLayout copies, so
	 * this method has to have run before styleable is first loaded.
	 */
	private static void initAttrs(Resources rs, String packageName) {
		attr.solsavio_corner_radius = rs.getIdentifier("solsavio_corner_radius", attrType, packageName);
		attr.solsavio_custom_background = rs.getIdentifier("solsavio_custom_background", attrType, packageName);
	}


	/**
	 * An anim id can be passed to AnimationUtils.loadAnimation, which throws
	 * Resources.NotFoundException for an id of 0. A misspelt name therefore fails when the
	 * animation is loaded.
	 */
	private static void initAnims(Resources rs, String packageName) {
		anim.solsavio_login_anim = rs.getIdentifier("solsavio_login_anim", animType, packageName);
	}


	/**
	 * These fields hold resource ids, not ARGB colour values. Passing one straight to setTextColor
	 * or setBackgroundColor would paint the id's bits as a colour, so read the colour first with a
	 * call such as getColor, which also applies the current theme.
	 */
	private static void initColors(Resources rs, String packageName) {
		color.solsavio_white = rs.getIdentifier("solsavio_white", colorType, packageName);
		color.solsavio_black = rs.getIdentifier("solsavio_black", colorType, packageName);
		color.solsavio_progress_text = rs.getIdentifier("solsavio_progress_text", colorType, packageName);
		color.solsavio_blue = rs.getIdentifier("solsavio_blue", colorType, packageName);
		color.solsavio_orange = rs.getIdentifier("solsavio_orange", colorType, packageName);
	}


	/**
	 * As with colours, these are ids of dimension resources, not sizes. getDimensionPixelSize
	 * turns the stored dp or sp value into pixels for the screen density at the time of the call.
	 */
	private static void initDimens(Resources rs, String packageName) {
		dimen.solsavio_margin_size = rs.getIdentifier("solsavio_margin_size", dimenType, packageName);
		dimen.solsavio_option_item_marginLeft = rs.getIdentifier("solsavio_option_item_marginLeft", dimenType, packageName);
		dimen.solsavio_register_agreement_text_size = rs.getIdentifier("solsavio_register_agreement_text_size", dimenType, packageName);
		dimen.solsavio_portrait_add_text_size = rs.getIdentifier("solsavio_portrait_add_text_size", dimenType, packageName);
		dimen.solsavio_option_margin_top = rs.getIdentifier("solsavio_option_margin_top", dimenType, packageName);

		dimen.solsavio_rippleStrokeWidth = rs.getIdentifier("solsavio_rippleStrokeWidth", dimenType, packageName);
		dimen.solsavio_rippleRadius = rs.getIdentifier("solsavio_rippleRadius", dimenType, packageName);
	}


	/**
	 * An image file and an XML drawable such as a selector are both filed under "drawable", and
	 * the density folders share one id. The lookup is therefore the same for either, and the
	 * device picks the variant when the drawable is loaded.
	 */
	private static void initDrawables(Resources rs, String packageName) {
		drawable.solsavio_toolbar_normalbtn_left = rs.getIdentifier("solsavio_toolbar_normalbtn_left", drawableType, packageName);
		drawable.solsavio_toolbar_normalbtn = rs.getIdentifier("solsavio_toolbar_normalbtn", drawableType, packageName);
		drawable.solsavio_toolbar_redpacket_left = rs.getIdentifier("solsavio_toolbar_redpacket_left", drawableType, packageName);
		drawable.solsavio_toolbar_redpacket = rs.getIdentifier("solsavio_toolbar_redpacket", drawableType, packageName);

		drawable.solsavio_download_check = rs.getIdentifier("solsavio_download_check", drawableType, packageName);

		drawable.solsavio_msg_notice = rs.getIdentifier("solsavio_msg_notice", drawableType, packageName);
		drawable.solsavio_msg_notice_already = rs.getIdentifier("solsavio_msg_notice_already", drawableType, packageName);
		// floatview_msg, homepage_check and msg_check carry no solsavio_ prefix, so the resource
		// files must use exactly these bare names.
		drawable.floatview_msg = rs.getIdentifier("floatview_msg", drawableType, packageName);
		drawable.solsavio_floatview_msg_check = rs.getIdentifier("solsavio_floatview_msg_check", drawableType, packageName);

		drawable.homepage_check = rs.getIdentifier("homepage_check", drawableType, packageName);
		drawable.msg_check = rs.getIdentifier("msg_check", drawableType, packageName);

		drawable.solsavio_already_gotomsg = rs.getIdentifier("solsavio_already_gotomsg", drawableType, packageName);
		drawable.solsavio_gotomsg = rs.getIdentifier("solsavio_gotomsg", drawableType, packageName);

		drawable.solsavio_deeplink_right = rs.getIdentifier("solsavio_deeplink_right", drawableType, packageName);
		drawable.solsavio_deeplink_left = rs.getIdentifier("solsavio_deeplink_left", drawableType, packageName);

		// solsavio_blue_bg and solsavio_blue_bg_press are separate resources with separate ids.
		// Nothing here links them, so each must exist on its own for its field to be nonzero.
		drawable.solsavio_blue_bg = rs.getIdentifier("solsavio_blue_bg", drawableType, packageName);
		drawable.solsavio_blue_bg_press = rs.getIdentifier("solsavio_blue_bg_press", drawableType, packageName);

		drawable.solsavio_game_error_bg = rs.getIdentifier("solsavio_game_error_bg", drawableType, packageName);
		drawable.solsavio_game_face = rs.getIdentifier("solsavio_game_face", drawableType, packageName);

		drawable.solsavio_login_dropdown_icon = rs.getIdentifier("solsavio_login_dropdown_icon", drawableType, packageName);
		drawable.solsavio_progress_large = rs.getIdentifier("solsavio_progress_large", drawableType, packageName);
		drawable.solsavio_register_auto_selector_new = rs.getIdentifier("solsavio_register_auto_selector_new", drawableType, packageName);
		drawable.solsavio_history_dropdown_select = rs.getIdentifier("solsavio_history_dropdown_select",drawableType, packageName);
		drawable.solsavio_history_dropdown_user = rs.getIdentifier("solsavio_history_dropdown_user",drawableType, packageName);
		drawable.solsavio_login_bg = rs.getIdentifier("solsavio_login_bg",drawableType, packageName);
		drawable.solsavio_login_logo = rs.getIdentifier("solsavio_login_logo",drawableType, packageName);
		drawable.solsavio_login_remote = rs.getIdentifier("solsavio_login_remote",drawableType, packageName);
		drawable.solsavio_platform_logo = rs.getIdentifier("solsavio_platform_logo",drawableType, packageName);
		drawable.solsavio_login_default_del = rs.getIdentifier("solsavio_login_default_del",drawableType, packageName);
		drawable.solsavio_progressdialog_bg = rs.getIdentifier("solsavio_progressdialog_bg",drawableType, packageName);
		drawable.solsavio_progressdialog_icon = rs.getIdentifier("solsavio_progressdialog_icon",drawableType, packageName);
		drawable.solsavio_progress_black = rs.getIdentifier("solsavio_progress_black",drawableType, packageName);
		drawable.solsavio_progress_black_ring = rs.getIdentifier("solsavio_progress_black_ring",drawableType, packageName);
		drawable.solsavio_bbs_logo = rs.getIdentifier("solsavio_bbs_logo",drawableType, packageName);
		drawable.solsavio_password = rs.getIdentifier("solsavio_password",drawableType, packageName);
		drawable.solsavio_pop_back = rs.getIdentifier("solsavio_pop_back",drawableType, packageName);
		drawable.solsavio_checkbox_true = rs.getIdentifier("solsavio_checkbox_true",drawableType, packageName);
		drawable.solsavio_checkbox_false = rs.getIdentifier("solsavio_checkbox_false",drawableType, packageName);
		drawable.solsavio_checkbox_autologin = rs.getIdentifier("solsavio_checkbox_autologin",drawableType, packageName);
		drawable.solsavio_login_logo_tab = rs.getIdentifier("solsavio_login_logo_tab",drawableType, packageName);
	}


	/**
	 * A layout id is what LayoutInflater.inflate and setContentView take. inflate with an id of 0
	 * throws Resources.NotFoundException, so a layout name that fails to resolve surfaces as a
	 * crash when that view is built, not during init.
	 */
	private static void initLayouts(Resources rs, String packageName) {

		// The field layoutType holds "layout". Every call in this method passes it as the
		// resource type.
		layout.solsavio_exit_fragment = rs.getIdentifier("solsavio_exit_fragment", layoutType, packageName);
		layout.solsavio_tip_dialogfragment = rs.getIdentifier("solsavio_tip_dialogfragment", layoutType, packageName);
		layout.solsavio_pay_frame_solsavio = rs.getIdentifier("solsavio_pay_frame_solsavio", layoutType, packageName);
		// solsavio_black is looked up here as a layout and in initColors as a color. The two calls
		// differ only in the type argument and give different ids, so each use must read the field
		// from the nested class that matches the API it is passed to.
		layout.solsavio_black = rs.getIdentifier("solsavio_black", layoutType, packageName);
		layout.solsavio_service_floatwindow = rs.getIdentifier("solsavio_service_floatwindow", layoutType, packageName);
		layout.solsavio_getgiftcode_pop = rs.getIdentifier("solsavio_getgiftcode_pop", layoutType, packageName);
		layout.solsavio_msg_fragment_detail = rs.getIdentifier("solsavio_msg_fragment_detail", layoutType, packageName);
		layout.solsavio_gift_fragment_detail = rs.getIdentifier("solsavio_gift_fragment_detail", layoutType, packageName);
		layout.solsavio_listview_fragment_personcenter_gift = rs.getIdentifier("solsavio_listview_fragment_personcenter_gift", layoutType, packageName);
		layout.solsavio_notificationbar = rs.getIdentifier("solsavio_notificationbar", layoutType, packageName);
		layout.solsavio_listview_fragment_personcenter_msg = rs.getIdentifier("solsavio_listview_fragment_personcenter_msg", layoutType, packageName);
		layout.solsavio_personcenter_msg_fragment = rs.getIdentifier("solsavio_personcenter_msg_fragment", layoutType, packageName);
		layout.solsavio_personcenter_gift_fragment = rs.getIdentifier("solsavio_personcenter_gift_fragment", layoutType, packageName);
		layout.solsavio_personcenter_download_fragment = rs.getIdentifier("solsavio_personcenter_download_fragment", layoutType, packageName);
		layout.solsavio_deeplink_float=rs.getIdentifier("solsavio_deeplink_float", layoutType, packageName);
		layout.solsavio_forget_password=rs.getIdentifier("solsavio_forget_password", layoutType, packageName);
		layout.solsavio_login = rs.getIdentifier("solsavio_login", layoutType, packageName);
		layout.solsavio_kefu = rs.getIdentifier("solsavio_kefu", layoutType, packageName);
		layout.solsavio_gift = rs.getIdentifier("solsavio_gift", layoutType, packageName);
		layout.solsavio_msg = rs.getIdentifier("solsavio_msg", layoutType, packageName);
		layout.solsavio_homepage = rs.getIdentifier("solsavio_homepage", layoutType, packageName);
		layout.solsavio_changepwd = rs.getIdentifier("solsavio_changepwd", layoutType, packageName);
		layout.solsavio_bindingphone = rs.getIdentifier("solsavio_bindingphone", layoutType, packageName);
		layout.solsavio_fcm = rs.getIdentifier("solsavio_fcm", layoutType, packageName);
		layout.solsavio_login_history_popup = rs.getIdentifier("solsavio_login_history_popup", layoutType, packageName);
		// The layout solsavio_network_error and the string of the same name are different resources.
		// The type argument keeps the two lookups apart, and each is stored in its own nested
		// class.
		layout.solsavio_network_error =  rs.getIdentifier("solsavio_network_error", layoutType, packageName);
		layout.solsavio_register = rs.getIdentifier("solsavio_register", layoutType, packageName);
		layout.solsavio_register_title = rs.getIdentifier("solsavio_register_title", layoutType, packageName);
		layout.solsavio_set_password = rs.getIdentifier("solsavio_set_password", layoutType, packageName);
		layout.solsavio_title_bar = rs.getIdentifier("solsavio_title_bar", layoutType, packageName);
		layout.solsavio_webview_frame = rs.getIdentifier("solsavio_webview_frame", layoutType, packageName);
		layout.solsavio_register_agreement = rs.getIdentifier("solsavio_register_agreement", layoutType, packageName);
		layout.solsavio_version_update = rs.getIdentifier("solsavio_version_update", layoutType, packageName);
		layout.solsavio_float_menu = rs.getIdentifier("solsavio_float_menu", layoutType, packageName);
		layout.solsavio_web_recharge = rs.getIdentifier("solsavio_web_recharge", layoutType, packageName);
		layout.solsavio_pay_intercept = rs.getIdentifier("solsavio_pay_intercept", layoutType, packageName);
		layout.solsavio_online_service = rs.getIdentifier("solsavio_online_service", layoutType, packageName);
		layout.solsavio_red_packet = rs.getIdentifier("solsavio_red_packet", layoutType, packageName);

		layout.solsavio_forgetpwd = rs.getIdentifier("solsavio_forgetpwd", layoutType, packageName);
		layout.solsavio_forgetpwd_part = rs.getIdentifier("solsavio_forgetpwd_part", layoutType, packageName);
		layout.solsavio_setpwd = rs.getIdentifier("solsavio_setpwd", layoutType, packageName);
		layout.solsavio_setpwd_part = rs.getIdentifier("solsavio_setpwd_part", layoutType, packageName);
	}


	/**
	 * View ids come from android:id="@+id/..." in any layout, or from an ids resource file. One
	 * name has one id across the app, and every layout that declares it shares that id.
	 * findViewById with 0 matches no view and returns null, so a missing name shows up as a null
	 * view rather than an exception.
	 */
	private static void initIds(Resources rs, String packageName) {
		// Names are matched case-sensitively, so mixed-case names such as solsavio_deeplink_IB and
		// solsavio_bindingphone_phone_Btn must keep their capitals exactly as in the layout XML.
		id.solsavio_deeplink_IB = rs.getIdentifier("solsavio_deeplink_IB", idType, packageName);
		id.solsavio_dialog_title_bar_button_left = rs.getIdentifier("solsavio_dialog_title_bar_button_left", idType, packageName);
		id.solsavio_dialog_title_bar_button_right = rs.getIdentifier("solsavio_dialog_title_bar_button_right", idType, packageName);
		id.solsavio_realname_repeat = rs.getIdentifier("solsavio_realname_repeat", idType, packageName);
		id.solsavio_realname_edit = rs.getIdentifier("solsavio_realname_edit", idType, packageName);
		id.solsavio_idCard = rs.getIdentifier("solsavio_idCard", idType, packageName);
		id.solsavio_fcm_confirm_btn = rs.getIdentifier("solsavio_fcm_confirm_btn", idType, packageName);
		id.solsavio_exit_cencal = rs.getIdentifier("solsavio_exit_cencal", idType, packageName);
		id.solsavio_exit_sure = rs.getIdentifier("solsavio_exit_sure", idType, packageName);
		id.solsavio_account_register_account_dialog = rs.getIdentifier("solsavio_account_register_account_dialog", idType, packageName);
		id.solsavio_account_register_password_dialog = rs.getIdentifier("solsavio_account_register_password_dialog", idType, packageName);
		id.solsavio_game_main = rs.getIdentifier("solsavio_game_main", idType, packageName);
		id.solsavio_web_load_progress = rs.getIdentifier("solsavio_web_load_progress", idType, packageName);
		id.solsavio_game_error_layout = rs.getIdentifier("solsavio_game_error_layout", idType, packageName);
		id.solsavio_tip_dialogfragment_msg = rs.getIdentifier("solsavio_tip_dialogfragment_msg", idType, packageName);
		id.solsavio_tip_dialogfragment_cancel_btn =  rs.getIdentifier("solsavio_tip_dialogfragment_cancel_btn", idType, packageName);
		id.solsavio_tip_dialogfragment_confirm_btn = rs.getIdentifier("solsavio_tip_dialogfragment_confirm_btn", idType, packageName);
		id.solsavio_float_menu_homepage = rs.getIdentifier("solsavio_float_menu_homepage", idType, packageName);
		id.solsavio_float_menu_msg = rs.getIdentifier("solsavio_float_menu_msg", idType, packageName);
		id.solsavio_float_menu_gift = rs.getIdentifier("solsavio_float_menu_gift", idType, packageName);
		id.solsavio_float_menu_kf = rs.getIdentifier("solsavio_float_menu_kf", idType, packageName);
		id.solsavio_float_menu_red_packet = rs.getIdentifier("solsavio_float_menu_red_packet", idType, packageName);
		id.solsavio_account_layout = rs.getIdentifier("solsavio_account_layout", idType, packageName);
		id.solsavio_account_layout_dialog = rs.getIdentifier("solsavio_account_layout_dialog", idType, packageName);
		id.solsavio_account_login_account = rs.getIdentifier("solsavio_account_login_account", idType, packageName);
		id.solsavio_account_login_password = rs.getIdentifier("solsavio_account_login_password", idType, packageName);
		id.solsavio_account_login_more = rs.getIdentifier("solsavio_account_login_more", idType, packageName);
		id.solsavio_forget_password_layout = rs.getIdentifier("solsavio_forget_password_layout", idType, packageName);
		id.solsavio_login_forget_password = rs.getIdentifier("solsavio_login_forget_password", idType, packageName);
		id.solsavio_account_login_reg = rs.getIdentifier("solsavio_account_login_reg", idType, packageName);
		id.solsavio_account_login_log = rs.getIdentifier("solsavio_account_login_log", idType, packageName);
		id.solsavio_account_register_log_dialog = rs.getIdentifier("solsavio_account_register_log_dialog", idType, packageName);
		id.solsavio_login_progress = rs.getIdentifier("solsavio_login_progress", idType, packageName);
		id.solsavio_login_remote = rs.getIdentifier("solsavio_login_remote", idType, packageName);
		id.solsavio_register_progress = rs.getIdentifier("solsavio_register_progress", idType, packageName);
		id.solsavio_register_remote = rs.getIdentifier("solsavio_register_remote", idType, packageName);
		id.solsavio_tv_login_agreement = rs.getIdentifier("solsavio_tv_login_agreement", idType, packageName);
		id.solsavio_login_del_account = rs.getIdentifier("solsavio_login_del_account", idType, packageName);
		id.solsavio_login_del_password = rs.getIdentifier("solsavio_login_del_password", idType, packageName);
		id.solsavio_register_del_account_dialog = rs.getIdentifier("solsavio_register_del_account_dialog", idType, packageName);
		id.solsavio_register_del_password_dialog = rs.getIdentifier("solsavio_register_del_password_dialog", idType, packageName);
		id.solsavio_history_account = rs.getIdentifier("solsavio_history_account", idType, packageName);
		id.solsavio_account_is_select = rs.getIdentifier("solsavio_account_is_select", idType, packageName);
		id.solsavio_kefu_phone_layout_dialog = rs.getIdentifier("solsavio_kefu_phone_layout_dialog", idType, packageName);
		id.solsavio_kefu_phone_tv_dialog = rs.getIdentifier("solsavio_kefu_phone_tv_dialog", idType, packageName);
		id.solsavio_kefu_sdkversion = rs.getIdentifier("solsavio_kefu_sdkversion", idType,packageName);
		id.solsavio_kefu_online_layout_dialog = rs.getIdentifier("solsavio_kefu_online_layout_dialog", idType,packageName);
		id.solsavio_kefu_qqonline_layout_dialog = rs.getIdentifier("solsavio_kefu_qqonline_layout_dialog", idType,packageName);
		id.solsavio_error_image = rs.getIdentifier("solsavio_error_image", idType,packageName);
		id.solsavio_error_desc = rs.getIdentifier("solsavio_error_desc", idType, packageName);
		// solsavio_logout_account also names a string resolved in initStrings, and the two fields
		// hold different numbers. Passing GRR.id.solsavio_logout_account where a string id is
		// expected, or the reverse, finds no resource or the wrong one.
		id.solsavio_logout_account = rs.getIdentifier("solsavio_logout_account", idType, packageName);
		id.solsavio_current_account = rs.getIdentifier("solsavio_current_account", idType, packageName);
		id.solsavio_login_progress_dialog = rs.getIdentifier("solsavio_login_progress_dialog", idType, packageName);
		id.solsavio_login_remote_dialog = rs.getIdentifier("solsavio_login_remote_dialog", idType, packageName);
		id.solsavio_progressdialog_content = rs.getIdentifier("solsavio_progressdialog_content", idType, packageName);

		// findViewById searches only the view tree it is called on. An id resolved here finds its
		// view only after the layout that declares it has been inflated into that tree.
		id.solsavio_title_bar_button_left = rs.getIdentifier("solsavio_title_bar_button_left", idType, packageName);
		id.solsavio_title_bar_title = rs.getIdentifier("solsavio_title_bar_title", idType, packageName);
		id.solsavio_title_bar_progressbar = rs.getIdentifier("solsavio_title_bar_progressbar", idType, packageName);
		id.solsavio_title = rs.getIdentifier("solsavio_title", idType, packageName);
		id.solsavio_version_update = rs.getIdentifier("solsavio_version_update", idType, packageName);
		id.solsavio_progress_tip = rs.getIdentifier("solsavio_progress_tip", idType, packageName);
		id.solsavio_time = rs.getIdentifier("solsavio_time", idType, packageName);
		id.solsavio_personal_center_changebindphone_layout=rs.getIdentifier("solsavio_personal_center_changebindphone_layout", idType, packageName);
		id.solsavio_personal_center_fcm_layout=rs.getIdentifier("solsavio_personal_center_fcm_layout", idType, packageName);

		id.solsavio_personal_center_changebindphone_status=rs.getIdentifier("solsavio_personal_center_changebindphone_status", idType, packageName);
		id.solsavio_personal_center_fcm_status=rs.getIdentifier("solsavio_personal_center_fcm_status", idType, packageName);
		id.solsavio_personal_center_changepwd_layout = rs.getIdentifier("solsavio_personal_center_changepwd_layout", idType, packageName);
		id.solsavio_changepwd_confirm_btn=rs.getIdentifier("solsavio_changepwd_confirm_btn", idType, packageName);
		id.solsavio_changepwd_confirm_pwd=rs.getIdentifier("solsavio_changepwd_confirm_pwd", idType, packageName);
		id.solsavio_changepwd_new_pwd=rs.getIdentifier("solsavio_changepwd_new_pwd", idType, packageName);
		id.solsavio_changepwd_old_pwd=rs.getIdentifier("solsavio_changepwd_old_pwd", idType, packageName);
		id.solsavio_bindingphone_code_btn=rs.getIdentifier("solsavio_bindingphone_code_btn", idType, packageName);
		id.solsavio_bindingphone_code_edit=rs.getIdentifier("solsavio_bindingphone_code_edit", idType, packageName);
		id.solsavio_bindingphone_phone_Btn=rs.getIdentifier("solsavio_bindingphone_phone_Btn", idType, packageName);
		id.solsavio_bindingphone_phone_edit=rs.getIdentifier("solsavio_bindingphone_phone_edit", idType, packageName);
		id.solsavio_gift_part_logo=rs.getIdentifier("solsavio_gift_part_logo", idType, packageName);
		id.solsavio_msg_part_logo=rs.getIdentifier("solsavio_msg_part_logo", idType, packageName);
		id.solsavio_dialog_title_bar_logo=rs.getIdentifier("solsavio_dialog_title_bar_logo", idType, packageName);

		id.solsavio_pay_sdkversion=rs.getIdentifier("solsavio_pay_sdkversion",idType, packageName);
		id.solsavio_pay_solsavio_layout_wechat_discount=rs.getIdentifier("solsavio_pay_solsavio_layout_wechat_discount", idType, packageName);
		id.solsavio_pay_solsavio_layout_alipay_discount=rs.getIdentifier("solsavio_pay_solsavio_layout_alipay_discount", idType, packageName);
		id.solsavio_pay_solsavio_layout_upmp_discount=rs.getIdentifier("solsavio_pay_solsavio_layout_upmp_discount", idType, packageName);

		id.solsavio_online_service_forgetpwd=rs.getIdentifier("solsavio_online_service_forgetpwd", idType, packageName);


		id.solsavio_forgetpwd_account_dialog=rs.getIdentifier("solsavio_forgetpwd_account_dialog", idType, packageName);
		id.solsavio_forgetpwd_phone_dialog=rs.getIdentifier("solsavio_forgetpwd_phone_dialog", idType, packageName);
		id.solsavio_code_forgetpwd_dialog=rs.getIdentifier("solsavio_code_forgetpwd_dialog", idType, packageName);
		id.solsavio_getcode_forgetpwd_dialog=rs.getIdentifier("solsavio_getcode_forgetpwd_dialog", idType, packageName);
		id.solsavio_account_forgetpwd_log_dialog=rs.getIdentifier("solsavio_account_forgetpwd_log_dialog", idType, packageName);


		id.solsavio_setpwd_account_dialog=rs.getIdentifier("solsavio_setpwd_account_dialog", idType, packageName);
		id.solsavio_setpwd_del_account_dialog=rs.getIdentifier("solsavio_setpwd_del_account_dialog", idType, packageName);
		id.solsavio_setpwd_password_dialog=rs.getIdentifier("solsavio_setpwd_password_dialog", idType, packageName);
		id.solsavio_setpwd_del_password_dialog=rs.getIdentifier("solsavio_setpwd_del_password_dialog", idType, packageName);
		id.solsavio_setpwd_log_dialog=rs.getIdentifier("solsavio_setpwd_log_dialog", idType, packageName);
		id.solsavio_floatPersoncenter=rs.getIdentifier("solsavio_floatPersoncenter", idType, packageName);
		id.solsavio_floatClose=rs.getIdentifier("solsavio_floatClose", idType, packageName);

		id.solsavio_pay_code_pic=rs.getIdentifier("solsavio_pay_code_pic", idType, packageName);
		id.solsavio_pay_code_money=rs.getIdentifier("solsavio_pay_code_money", idType, packageName);
		id.solsavio_pay_code_complete=rs.getIdentifier("solsavio_pay_code_complete", idType, packageName);

		id.solsavio_webview_online_service=rs.getIdentifier("solsavio_webview_online_service", idType, packageName);
		id.solsavio_webview_register_agreement=rs.getIdentifier("solsavio_webview_register_agreement", idType, packageName);
		id.solsavio_agreement_register_layout=rs.getIdentifier("solsavio_agreement_register_layout", idType, packageName);
		id.solsavio_agreement_register_cancel=rs.getIdentifier("solsavio_agreement_register_cancel", idType, packageName);
		id.solsavio_agreement_register_confirm=rs.getIdentifier("solsavio_agreement_register_confirm", idType, packageName);

		id.solsavio_cbox_showpwd=rs.getIdentifier("solsavio_cbox_showpwd", idType, packageName);

		id.solsavio_cbox_register_agreement=rs.getIdentifier("solsavio_cbox_register_agreement", idType, packageName);
		id.solsavio_tv_register_agreement=rs.getIdentifier("solsavio_tv_register_agreement", idType, packageName);

		id.solsavio_ll_login_progress = rs.getIdentifier("solsavio_ll_login_progress", idType, packageName);
		id.solsavio_personcenter_fragment = rs.getIdentifier("solsavio_personcenter_fragment", idType, packageName);

		id.solsavio_personcenter_fragment_dialog = rs.getIdentifier("solsavio_personcenter_fragment_dialog", idType, packageName);
		id.solsavio_msg_img = rs.getIdentifier("solsavio_msg_img", idType, packageName);
		id.solsavio_tv_msg_title = rs.getIdentifier("solsavio_tv_msg_title", idType, packageName);
		id.solsavio_tv_msg_date = rs.getIdentifier("solsavio_tv_msg_date", idType, packageName);
		id.solsavio_msg_gotomsg = rs.getIdentifier("solsavio_msg_gotomsg", idType, packageName);
		id.solsavio_tv_msg_content = rs.getIdentifier("solsavio_tv_msg_content", idType, packageName);
		id.solsavio_listview_fragment_msg = rs.getIdentifier("solsavio_listview_fragment_msg", idType, packageName);

		id.solsavio_tv_notify_percentum = rs.getIdentifier("solsavio_tv_notify_percentum", idType, packageName);
		id.solsavio_pb_notify = rs.getIdentifier("solsavio_pb_notify", idType, packageName);
		id.solsavio_tv_notify_apkname = rs.getIdentifier("solsavio_tv_notify_apkname", idType, packageName);
		id.solsavio_tv_notify_apklength = rs.getIdentifier("solsavio_tv_notify_apklength", idType, packageName);
		id.solsavio_tv_notify_speed = rs.getIdentifier("solsavio_tv_notify_speed", idType, packageName);
		id.solsavio_img_notify_gameicon = rs.getIdentifier("solsavio_img_notify_gameicon", idType, packageName);

		id.solsavio_radiogroup_gift = rs.getIdentifier("solsavio_radiogroup_gift", idType, packageName);
		id.solsavio_rbtn_gift_allgift = rs.getIdentifier("solsavio_rbtn_gift_allgift", idType, packageName);
		id.solsavio_rbtn_gift_alreadygift = rs.getIdentifier("solsavio_rbtn_gift_alreadygift", idType, packageName);
		id.solsavio_ll_getgiftdata = rs.getIdentifier("solsavio_ll_getgiftdata", idType, packageName);
		id.solsavio_listview_fragment_gift = rs.getIdentifier("solsavio_listview_fragment_gift", idType, packageName);

		id.solsavio_gift_gameicon = rs.getIdentifier("solsavio_gift_gameicon", idType, packageName);
		id.solsavio_tv_gift_name = rs.getIdentifier("solsavio_tv_gift_name", idType, packageName);
		id.solsavio_tv_gift_surplus = rs.getIdentifier("solsavio_tv_gift_surplus", idType, packageName);
		id.solsavio_tv_gift_deadline = rs.getIdentifier("solsavio_tv_gift_deadline", idType, packageName);
		id.solsavio_btn_getgift = rs.getIdentifier("solsavio_btn_getgift", idType, packageName);

		id.solsavio_gift_gameicon_detail = rs.getIdentifier("solsavio_gift_gameicon_detail", idType, packageName);
		id.solsavio_tv_gift_name_detail = rs.getIdentifier("solsavio_tv_gift_name_detail", idType, packageName);
		id.solsavio_tv_gift_surplus_detail = rs.getIdentifier("solsavio_tv_gift_surplus_detail", idType, packageName);
		id.solsavio_tv_gift_deadline_detail = rs.getIdentifier("solsavio_tv_gift_deadline_detail", idType, packageName);
		id.solsavio_tv_back_detail = rs.getIdentifier("solsavio_tv_back_detail", idType, packageName);

		id.solsavio_tv_gift_content_detail = rs.getIdentifier("solsavio_tv_gift_content_detail", idType, packageName);
		id.solsavio_btn_lookforgamecode = rs.getIdentifier("solsavio_btn_lookforgamecode", idType, packageName);
		id.solsavio_tv_gift_getgift_detail = rs.getIdentifier("solsavio_tv_gift_getgift_detail", idType, packageName);

		id.solsavio_tv_msg_account_detail = rs.getIdentifier("solsavio_tv_msg_account_detail", idType, packageName);
		id.solsavio_tv_msg_content_detail = rs.getIdentifier("solsavio_tv_msg_content_detail", idType, packageName);
		id.solsavio_tv_msg_from_detail = rs.getIdentifier("solsavio_tv_msg_from_detail", idType, packageName);
		id.solsavio_tv_msg_date_detail = rs.getIdentifier("solsavio_tv_msg_date_detail", idType, packageName);
		id.solsavio_tv_msg_back_detail = rs.getIdentifier("solsavio_tv_msg_back_detail", idType, packageName);

		id.solsavio_relat_gifttitle = rs.getIdentifier("solsavio_relat_gifttitle", idType, packageName);
		id.solsavio_relat_giftcode = rs.getIdentifier("solsavio_relat_giftcode", idType, packageName);
		id.solsavio_relat_getgift_getting = rs.getIdentifier("solsavio_relat_getgift_getting", idType, packageName);
		id.solsavio_img_icon_giftdetail = rs.getIdentifier("solsavio_img_icon_giftdetail", idType, packageName);
		id.solsavio_giftname_detail = rs.getIdentifier("solsavio_giftname_detail", idType, packageName);

		id.solsavio_giftcode = rs.getIdentifier("solsavio_giftcode", idType, packageName);
		id.solsavio_getgiftcode_copy = rs.getIdentifier("solsavio_getgiftcode_copy", idType, packageName);
		// This name has no solsavio_ prefix, and the lookup uses exactly this bare form. The
		// layout must declare android:id="@+id/img_floatwindows", and a prefixed id would leave
		// the field at 0.
		id.img_floatwindows = rs.getIdentifier("img_floatwindows", idType, packageName);

		id.solsavio_webview_recharge = rs.getIdentifier("solsavio_webview_recharge", idType, packageName);

		id.solsavio_web_recharge_layout = rs.getIdentifier("solsavio_web_recharge_layout", idType, packageName);
		id.solsavio_web_recharge_close = rs.getIdentifier("solsavio_web_recharge_close", idType, packageName);
		id.solsavio_btn_lookforgamecode_port= rs.getIdentifier("solsavio_btn_lookforgamecode_port", idType, packageName);
		id.solsavio_qq_online_service = rs.getIdentifier("solsavio_qq_online_service", idType, packageName);
		id.solsavio_consumer_hotline = rs.getIdentifier("solsavio_consumer_hotline", idType, packageName);
		id.solsavio_online_service = rs.getIdentifier("solsavio_online_service", idType, packageName);
		id.solsavio_online_close_btn = rs.getIdentifier("solsavio_online_close_btn", idType, packageName);

		// The doubled prefix is part of the resource name as declared, so the lookup string
		// carries it twice as well.
		id.solsavio_solsavio_dialog_title_bar_titletext = rs.getIdentifier("solsavio_solsavio_dialog_title_bar_titletext", idType, packageName);
		id.solsavio_solsavio_dialog_title_bar_button_close = rs.getIdentifier("solsavio_solsavio_dialog_title_bar_button_close", idType, packageName);

		id.solsavio_pay_solsavio_layout_wechat = rs.getIdentifier("solsavio_pay_solsavio_layout_wechat", idType, packageName);
		id.solsavio_pay_solsavio_layout_alipay = rs.getIdentifier("solsavio_pay_solsavio_layout_alipay", idType, packageName);
		id.solsavio_pay_solsavio_layout_upmp = rs.getIdentifier("solsavio_pay_solsavio_layout_upmp", idType, packageName);
		id.solsavio_pay_paymoney_solsavio = rs.getIdentifier("solsavio_pay_paymoney_solsavio", idType, packageName);
		id.solsavio_pay_gamename_solsavio = rs.getIdentifier("solsavio_pay_gamename_solsavio", idType, packageName);

		id.solsavio_pay_rolename_solsavio = rs.getIdentifier("solsavio_pay_rolename_solsavio", idType, packageName);
		id.solsavio_pay_solsavio_kf_phone = rs.getIdentifier("solsavio_pay_solsavio_kf_phone", idType, packageName);
	}

	/**
	 * These fields are static but not final, so init can assign them at run time. Unlike generated
	 * R constants, they are not compile-time constants and cannot be used as switch case labels or
	 * annotation values.
	 */
	public static final class string {

		/**
		 * 这里面保存的是string.xml中字符串资源的编译后的id
		 * */
		public static int solsavio_fcm_title;
		public static int solsavio_account_input_hint;
		public static int solsavio_solsavioAcount_check;

		public static int solsavio_account_login_button_left;
		public static int solsavio_account_login_tip_forget_password;
		public static int solsavio_progress_wait;
		public static int solsavio_account_login_title;
		public static int solsavio_is_logining;
		public static int solsavio_activity_relogin;
		public static int solsavio_password_null;
		public static int solsavio_set_password_password;
		public static int solsavio_set_password_password_again;
		public static int solsavio_set_password_password_hint;
		public static int solsavio_password_input_hint;
		public static int solsavio_remote_call_failed;
		public static int solsavio_img_desc;
		public static int solsavio_network_error;
		public static int solsavio_error_input;
		public static int solsavio_no_login;
		public static int solsavio_is_loading;
		public static int solsavio_is_checking;
		public static int solsavio_loginfail;
		public static int solsavio_register_account;
		public static int solsavio_register_account_prompt;
		public static int solsavio_register_success;
		public static int solsavio_register_password;
		public static int solsavio_show_cancel;
		public static int solsavio_show_ensure;
		public static int solsavio_title_back;
		public static int solsavio_title_exit;
		public static int solsavio_register_text;
		public static int solsavio_is_registering;
		public static int solsavio_register_already_exist;
		public static int solsavio_input_form_error;
		public static int solsavio_unknown_error;
		public static int solsavio_important_update;
		public static int solsavio_version_force_normal_2;
		public static int solsavio_version_force_normal;
		public static int solsavio_version_intro_normal_2;
		public static int solsavio_version_intro_normal;
		public static int solsavio_update_tip;
		public static int solsavio_update_not_wifi_tip;
		public static int solsavio_update_now;
		public static int solsavio_cancel;
		public static int solsavio_app_download_progress_1;
		public static int solsavio_app_download_progress_2;
		public static int solsavio_app_download_progress_3;
		public static int solsavio_version_update_download_percent;
		public static int solsavio_downapp_finish_instant;
		public static int solsavio_downapp_install_confirm_title;
		public static int solsavio_instant;
		public static int solsavio_version_update_loaded;
		public static int solsavio_version_update_loading;
		public static int solsavio_version_download_progress;
		public static int solsavio_version_download_progress_2;
		public static int solsavio_alipay_fail;
		public static int solsavio_pay_mobile;
		public static int solsavio_pay_unicom;
		public static int solsavio_pay_telcom;
		public static int solsavio_pay_jcard;
		public static int solsavio_error_parameters;
		public static int solsavio_forget_password;

		public static int solsavio_personal_center_title;
		public static int solsavio_personal_center_account;
		public static int solsavio_personal_center_bindphone;
		public static int solsavio_personal_center_bindphone_no;
		public static int solsavio_personal_center_changepwd;
		public static int solsavio_changepwd_title;
		public static int solsavio_resetpwd_title;
		public static int solsavio_logout_account;
		public static int solsavio_personal_center_bind_no;
		public static int solsavio_personal_center_bindemail;
		public static int solsavio_personal_center_persondata;
		public static int solsavio_personal_center_link;
		public static int solsavio_personal_center_gift;
		public static int solsavio_personal_center_msg;
		public static int solsavio_personal_center_homepage;

		public static int app_name;

		//		网络状态类型
		public static int solsavio_network_none;
		public static int solsavio_network_wifi;
		public static int solsavio_network_2g;
		public static int solsavio_network_3g;
		public static int solsavio_network_4g;
		public static int solsavio_network_mobile;
		public static int solsavio_limit_input_password_str;
		public static int solsavio_limit_input_num;

	}

	/**
	 * 这里面保存是的style.xml中资源id
	 */
	public static final class style {
		public static int solsavio_AppTheme;
		public static int solsavio_LoginDialog;
		public static int solsavio_LoginDialog_red;
		public static int solsavio_TipDialog;
		public static int solsavio_dialogWindowAnim;
		public static int solsavio_MenuLeftWindowAnim;
		public static int solsavio_MenuRightWindowAnim;
		public static int solsavio_login_input_area;
		public static int solsavio_pay_choice_view_style;
		public static int solsavio_title_text_style;
		public static int solsavio_title_btn_text_style;
		public static int solsavio_content_text_style;
		public static int solsavio_pay_text_clause;
		public static int solsavio_option_edittext_style;
		public static int solsavio_option_textview_style;
		public static int solsavio_option_margin_style;
		public static int solsavio_option_item_margin_style;
		public static int solsavio_textview_0;
		public static int solsavio_popwindow_anim_style;
	}

	/**
	 * 这里面保存是的attr.xml中资源id
	 */
	public static final class attr {
		/**
		 * styleable reads solsavio_corner_radius and solsavio_custom_background when it is first
		 * loaded. A later change to these two fields does not reach its array.
		 */
		public static int solsavio_corner_radius;
		public static int solsavio_custom_background;
		public static int solsavio_rb_duration;
		public static int solsavio_rb_scale;
		public static int solsavio_rb_rippleAmount;
		public static int solsavio_rb_radius;
		public static int solsavio_rb_color;
		public static int solsavio_rb_strokeWidth;
		public static int solsavio_rb_type;
	}

	/**
	 * Provides what a generated styleable class offers: an array of attribute ids for
	 * obtainStyledAttributes, and constant indexes into the TypedArray it returns. Unlike the
	 * other nested classes it is not filled by init; the JVM builds its array from attr when it
	 * first initializes this class.
	 */
	public static final class styleable {
		/**
		 * Worked order: if init has run and the two attrs resolve to ids A and B, this array is
		 * {A, B}. If styleable is touched before init, both entries are captured as 0. Nothing in
		 * this class rebuilds the array, so attributes read through it come back unset.
		 */
		public static final int[] GrRoundBGRelativeLayout = new int[]{
				attr.solsavio_corner_radius, attr.solsavio_custom_background
		};
		/**
		 * Each index is its attribute's position in the array above. obtainStyledAttributes(attrs,
		 * GrRoundBGRelativeLayout) returns a TypedArray whose slot 0 holds solsavio_corner_radius,
		 * which a getter such as getDimension reads with this constant. Reordering the array means
		 * swapping these constants too.
		 */
		public static final int GrRoundBGRelativeLayout_solsavio_corner_radius = 0;
		/**
		 * Slot 1 holds solsavio_custom_background, the second entry in the array. To add an
		 * attribute, append it to the array and declare the next index, 2.
		 */
		public static final int GrRoundBGRelativeLayout_solsavio_custom_background = 1;
	}
	public static final class anim {
		public static int solsavio_login_anim;
	}

	public static final class color {
		public static int solsavio_white;
		public static int solsavio_black;
		public static int solsavio_progress_text;
		public static int solsavio_blue;
		public static int solsavio_orange;

	}

	/**
	 * Worked example: a dimen declared as 16dp, read with getDimensionPixelSize on a screen of
	 * density 2.0, gives 32 pixels. The field itself holds the same id on every device.
	 */
	public static final class dimen {
		public static int solsavio_margin_size;
		public static int solsavio_option_item_marginLeft;
		public static int solsavio_register_agreement_text_size;
		public static int solsavio_portrait_add_text_size;
		public static int solsavio_option_margin_top;

		public static int solsavio_rippleStrokeWidth;
		public static int solsavio_rippleRadius;
	}

	/**
	 * floatview_msg, homepage_check and msg_check have no prefix and share the app's resource
	 * namespace. App resources override library resources of the same name and type at build time,
	 * so an app drawable with one of these names is the one its id points to.
	 */
	public static final class drawable {
		public static int solsavio_toolbar_normalbtn_left;
		public static int solsavio_toolbar_normalbtn;
		public static int solsavio_toolbar_redpacket_left;
		public static int solsavio_toolbar_redpacket;

		public static int solsavio_download_check;
		public static int solsavio_msg_notice;
		public static int solsavio_msg_notice_already;
		public static int floatview_msg;
		public static int solsavio_floatview_msg_check;

		public static int homepage_check;
		public static int msg_check;

		public static int solsavio_already_gotomsg;
		public static int solsavio_gotomsg;
		public static int solsavio_deeplink_right;
		public static int solsavio_deeplink_left;

		public static int solsavio_blue_bg;
		public static int solsavio_blue_bg_press;

		public static int solsavio_game_error_bg;
		public static int solsavio_game_face;

		public static int solsavio_login_dropdown_icon;
		public static int solsavio_progress_large;
		public static int solsavio_register_auto_selector_new;
		public static int solsavio_history_dropdown_select;
		public static int solsavio_history_dropdown_user;
		public static int solsavio_login_bg;
		public static int solsavio_login_logo;
		public static int solsavio_login_remote;
		public static int solsavio_platform_logo;
		public static int solsavio_login_default_del;
		public static int solsavio_progressdialog_bg;
		public static int solsavio_progressdialog_icon;
		public static int solsavio_progress_black;
		public static int solsavio_progress_black_ring;

		public static int solsavio_bbs_logo;
		public static int solsavio_password;
		public static int solsavio_pop_back;
		public static int solsavio_checkbox_true;
		public static int solsavio_checkbox_false;
		public static int solsavio_checkbox_autologin;
		public static int solsavio_login_logo_tab;
	}


	/**
	 * Layout ids are used for inflation only and identify no view, so a field here is never the
	 * argument that findViewById needs.
	 */
	public static final class layout {
		public static int solsavio_exit_fragment;
		public static int solsavio_tip_dialogfragment;
		public static int solsavio_pay_frame_solsavio;
		public static int solsavio_black;
		public static int solsavio_service_floatwindow;
		public static int solsavio_getgiftcode_pop;
		public static int solsavio_msg_fragment_detail;
		public static int solsavio_gift_fragment_detail;
		public static int solsavio_listview_fragment_personcenter_gift;
		public static int solsavio_notificationbar;
		public static int solsavio_listview_fragment_personcenter_msg;
		public static int solsavio_personcenter_msg_fragment;
		public static int solsavio_personcenter_gift_fragment;
		public static int solsavio_personcenter_download_fragment;
		public static int solsavio_deeplink_float;

		public static int solsavio_forget_password;
		public static int solsavio_login;
		public static int solsavio_kefu;
		public static int solsavio_gift;
		public static int solsavio_msg;
		public static int solsavio_homepage;
		public static int solsavio_changepwd;
		public static int solsavio_bindingphone;
		public static int solsavio_fcm;
		public static int solsavio_login_history_popup;
		public static int solsavio_network_error;
		public static int solsavio_register;
		public static int solsavio_register_title;
		public static int solsavio_set_password;
		public static int solsavio_title_bar;
		public static int solsavio_webview_frame;
		public static int solsavio_register_agreement;
		public static int solsavio_version_update;
		public static int solsavio_float_menu;
		public static int solsavio_web_recharge;
		public static int solsavio_pay_intercept;

		public static int solsavio_online_service;
		public static int solsavio_red_packet;

		public static int solsavio_red_packet_part;
		public static int solsavio_forgetpwd;
		public static int solsavio_forgetpwd_part;
		public static int solsavio_setpwd;
		public static int solsavio_setpwd_part;
	}

	/**
	 * An id in this class is a real resource id once resolved, so it can also serve as a key for
	 * View.setTag(int, Object). That call rejects 0 with IllegalArgumentException, so a key whose
	 * name is missing fails there.
	 */
	public static final class  id {
		public static int solsavio_deeplink_IB;
		public static int solsavio_dialog_title_bar_button_left;
		public static int solsavio_dialog_title_bar_button_right;
		public static int solsavio_exit_cencal;
		public static int solsavio_exit_sure;
		public static int solsavio_realname_repeat;
		public static int solsavio_realname_edit;
		public static int solsavio_idCard;
		public static int solsavio_fcm_confirm_btn;
		public static int solsavio_account_register_account_dialog;
		public static int solsavio_account_register_password_dialog;
		public static int solsavio_game_main;
		public static int solsavio_web_load_progress;
		public static int solsavio_game_error_layout;
		public static int solsavio_tip_dialogfragment_msg;
		public static int solsavio_tip_dialogfragment_cancel_btn;
		public static int solsavio_tip_dialogfragment_confirm_btn;

		public static int solsavio_float_menu_gift;
		public static int solsavio_float_menu_kf;
		public static int solsavio_float_menu_red_packet;
		public static int solsavio_float_menu_homepage;
		public static int solsavio_float_menu_msg;
		public static int solsavio_account_layout;
		public static int solsavio_account_layout_dialog;
		public static int solsavio_account_login_account;
		public static int solsavio_account_login_password;
		public static int solsavio_account_login_more;
		public static int solsavio_forget_password_layout;
		public static int solsavio_login_forget_password;
		public static int solsavio_account_login_reg;
		public static int solsavio_account_login_log;
		public static int solsavio_account_register_log_dialog;
		public static int solsavio_login_progress;
		public static int solsavio_login_remote;
		public static int solsavio_register_progress;
		public static int solsavio_register_remote;
		public static int solsavio_tv_login_agreement;
		public static int solsavio_login_del_account;
		public static int solsavio_login_del_password;
		public static int solsavio_register_del_account_dialog;
		public static int solsavio_register_del_password_dialog;
		public static int solsavio_history_account;
		public static int solsavio_account_is_select;
		public static int solsavio_kefu_phone_layout_dialog;
		public static int solsavio_kefu_phone_tv_dialog;

		public static int solsavio_kefu_sdkversion;


		public static int solsavio_kefu_online_layout_dialog;
		public static int solsavio_kefu_qqonline_layout_dialog;
		public static int solsavio_error_image;
		public static int solsavio_error_desc;
		public static int solsavio_logout_account;
		public static int solsavio_current_account;

		public static int solsavio_login_progress_dialog;
		public static int solsavio_login_remote_dialog;

		public static int solsavio_progressdialog_content;

		public static int solsavio_title_bar_button_left;

		public static int solsavio_title_bar_title;
		public static int solsavio_title_bar_progressbar;
		public static int solsavio_title;
		public static int solsavio_version_update;
		public static int solsavio_progress_tip;
		public static int solsavio_time;

		public static int solsavio_personal_center_changebindphone_layout;
		public static int solsavio_personal_center_fcm_layout;

		public static int solsavio_personal_center_changebindphone_status;
		public static int solsavio_personal_center_fcm_status;
		public static int solsavio_personal_center_changepwd_layout;
		public static int solsavio_changepwd_confirm_btn;
		public static int solsavio_changepwd_confirm_pwd;
		public static int solsavio_changepwd_new_pwd;
		public static int solsavio_changepwd_old_pwd;
		public static int solsavio_bindingphone_code_btn;
		public static int solsavio_bindingphone_code_edit;
		public static int solsavio_bindingphone_phone_Btn;
		public static int solsavio_bindingphone_phone_edit;
		public static int solsavio_gift_part_logo;
		public static int solsavio_msg_part_logo;
		public static int solsavio_dialog_title_bar_logo;

		public static int solsavio_pay_sdkversion;
		public static int solsavio_pay_solsavio_layout_wechat_discount;

		public static int solsavio_pay_solsavio_layout_alipay_discount;

		public static int solsavio_pay_solsavio_layout_upmp_discount;

		public static int solsavio_online_service_forgetpwd;

		public static int solsavio_forgetpwd_account_dialog;
		public static int solsavio_forgetpwd_phone_dialog;
		public static int solsavio_code_forgetpwd_dialog;
		public static int solsavio_getcode_forgetpwd_dialog;
		public static int solsavio_account_forgetpwd_log_dialog;

		public static int solsavio_setpwd_account_dialog;
		public static int solsavio_setpwd_del_account_dialog;
		public static int solsavio_setpwd_password_dialog;
		public static int solsavio_setpwd_del_password_dialog;
		public static int solsavio_setpwd_log_dialog;
		public static int solsavio_floatPersoncenter;
		public static int solsavio_floatClose;

		public static int solsavio_pay_code_pic;
		public static int solsavio_pay_code_money;
		public static int solsavio_pay_code_complete;

		public static int solsavio_webview_online_service;
		public static int solsavio_webview_register_agreement;
		public static int solsavio_agreement_register_layout;
		public static int solsavio_agreement_register_cancel;
		public static int solsavio_agreement_register_confirm;

		public static int solsavio_cbox_showpwd;
		public static int solsavio_cbox_register_agreement;
		public static int solsavio_tv_register_agreement;
		public static int solsavio_ll_login_progress;
		public static int solsavio_personcenter_fragment;
		public static int solsavio_personcenter_fragment_dialog;
		public static int solsavio_msg_img;
		public static int solsavio_tv_msg_title;
		public static int solsavio_tv_msg_date;
		public static int solsavio_msg_gotomsg;
		public static int solsavio_tv_msg_content;
		public static int solsavio_listview_fragment_msg;
		public static int solsavio_tv_notify_percentum;
		public static int solsavio_pb_notify;
		public static int solsavio_tv_notify_apkname;
		public static int solsavio_tv_notify_apklength;
		public static int solsavio_tv_notify_speed;
		public static int solsavio_img_notify_gameicon;
		public static int solsavio_radiogroup_gift;
		public static int solsavio_rbtn_gift_allgift;
		public static int solsavio_rbtn_gift_alreadygift;
		public static int solsavio_ll_getgiftdata;
		public static int solsavio_listview_fragment_gift;
		public static int solsavio_gift_gameicon;
		public static int solsavio_tv_gift_name;
		public static int solsavio_tv_gift_surplus;
		public static int solsavio_tv_gift_deadline;
		public static int solsavio_btn_getgift;
		public static int solsavio_gift_gameicon_detail;
		public static int solsavio_tv_gift_name_detail;
		public static int solsavio_tv_gift_surplus_detail;
		public static int solsavio_tv_gift_deadline_detail;
		public static int solsavio_tv_back_detail;
		public static int solsavio_tv_gift_content_detail;
		public static int solsavio_btn_lookforgamecode;
		public static int solsavio_tv_gift_getgift_detail;
		public static int solsavio_tv_msg_account_detail;
		public static int solsavio_tv_msg_content_detail;
		public static int solsavio_tv_msg_from_detail;
		public static int solsavio_tv_msg_date_detail;
		public static int solsavio_tv_msg_back_detail;

		public static int solsavio_relat_gifttitle;
		public static int solsavio_relat_giftcode;
		public static int solsavio_relat_getgift_getting;
		public static int solsavio_img_icon_giftdetail;
		public static int solsavio_giftname_detail;
		public static int solsavio_giftcode;
		public static int solsavio_getgiftcode_copy;
		public static int img_floatwindows;

		public static int solsavio_webview_recharge;
		public static int solsavio_web_recharge_layout;
		public static int solsavio_web_recharge_close;

		public static int solsavio_btn_lookforgamecode_port;
		public static int solsavio_qq_online_service;
		public static int solsavio_consumer_hotline;

		public static int solsavio_online_service;
		public static int solsavio_online_close_btn;

		public static int solsavio_solsavio_dialog_title_bar_titletext;
		public static int solsavio_solsavio_dialog_title_bar_button_close;

		public static int solsavio_pay_solsavio_layout_wechat;
		public static int solsavio_pay_solsavio_layout_alipay;
		public static int solsavio_pay_solsavio_layout_upmp;
		public static int solsavio_pay_paymoney_solsavio;
		public static int solsavio_pay_gamename_solsavio;
		public static int solsavio_pay_rolename_solsavio;
		public static int solsavio_pay_solsavio_kf_phone;
	}

}
