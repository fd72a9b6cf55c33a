// Stand-in for the SwiftPass pay SDK's pay request: holds the values it is given.
package com.swiftfintech.pay.bean;

public class RequestMsg {
    public String tokenId;
    public String appId;
    public String miniProgramId;
    public String miniProgramType;
    public String tradeType;
    public String isBack;
    public String pathVersion;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public void setMiniProgramType(String miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public void setPathVersion(String pathVersion) {
        this.pathVersion = pathVersion;
    }
}
