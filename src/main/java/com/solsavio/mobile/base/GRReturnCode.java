/*
 * Collects the SDK's integer result codes as public static final constants, grouped by area:
 * general outcomes, login and token, payment, update status, logout and registration, and
 * permission requests. Success is 0 and every other code is negative, so a sign check separates
 * success from the rest. The -61 and -62 message codes used by the web payment activity are not
 * among them.
 */
package com.solsavio.mobile.base;

/**
 * The codes are unique but not declared in numeric order: -2 follows -100, and -300 sits among the
 * small values. Check the whole list by value before adding a new code, so that no number is
 * reused.
 */
public final class GRReturnCode {

    /**
     * 成功
     */
    public final static int GR_COM_PLATFORM_SUCCESS = 0;

    /**
     * 用户取消
     */
    public final static int GR_COM_PLATFORM_ERROR_CANCELL = -1;

    /**
     * 登录失败
     */
    public final static int GR_COM_PLATFORM_ERROR_LOGIN_FAIL = -100;

    /**
     * 未知错误
     */
    public final static int GR_COM_PLATFORM_ERROR_UNKNOWN = -2;

    /**
     * 令牌失败
     */
    public final static int GR_COM_PLATFORM_ERROR_TOKEN_FAIL = -300;

    /**
     * 网络错误
     */
    public final static int GR_COM_PLATFORM_ERROR_NETWORK_FAIL = -3;

    /**
     * 服务器返回信息
     */
    public final static int GR_COM_PLATFORM_ERROR_SERVER_MSG = -4;

    /**
     * 参数错误
     */
    public final static int GR_COM_PLATFORM_ERROR_PARAM = -5;

    /**
     * 支付失败
     */
    public final static int GR_COM_PLATFORM_ERROR_PAY_FAIL = -150;

    /**
     * 支付取消
     */
    public final static int GR_COM_PLATFORM_ERROR_PAY_CANCEL = -152;

    /**
     * 订单已提交
     */
    public final static int GR_COM_PLATFORM_PAY_ORDER_SUBMITTED = -151;

    /**
     *没有登录
     */
    public final static int GR_COM_PLATFORM_ERROR_NOT_LOGIN = -181;

    /**
     * 更新状态 - 无
     */
    public final static int GR_UPDATESTATUS_NONE = -200;

    /**
     * 更新状态 - SD卡未挂载
     */
    public final static int GR_UPDATESTATUS_UNMOUNTED_SDCARD = -201;

    /**
     * 更新状态 - 取消更新
     */
    public final static int GR_UPDATESTATUS_CANCEL_UPDATE = -202;

    /**
     * 更新状态 - 检查失败
     */
    public final static int GR_UPDATESTATUS_CHECK_FAILURE = -203;

    /**
     * 更新状态 - 强制更新
     */
    public final static int GR_UPDATESTATUS_FORCES_LOADING = -204;

    /**
     * 更新状态 - 推荐更新
     */
    public final static int GR_UPDATESTATUS_RECOMMEND_LOADING = -205;

    /**
     * 注销账号失败
     */
    public final static int GR_LOGOUT_ACCOUNT_FAIL = -250;

    /**
     * 注册失败
     */
    public final static int GR_REGISTER_FAIL = -260;

    /**
     * 请求权限通过
     */
    public final static int GR_REQUEST_PERMISSIONS_GRANTED = -270;

    /**
     * 请求权限通过
     */
    public final static int GR_REQUEST_PERMISSIONS_GRANTEDED = -280;
}
