// Stand-in for the WeChat open SDK's answer base type: getType names the command it answers (ConstantsAPI).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
