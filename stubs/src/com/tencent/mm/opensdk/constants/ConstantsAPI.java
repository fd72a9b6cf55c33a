// Stand-in for the WeChat open SDK's command codes, the types an answer reports.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    /**
     * The real SDK uses other values; compare by name only.
     */
    int COMMAND_PAY_BY_WX = 1;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 2;
}
