/*
 * Contract for the user plug-in: login variants, switching, account centre, logout and exit, plus
 * reports of role data, agent data and gift codes. Callers check support through isSupportMethod.
 */
package com.solsavio.game.sdk;

/**
 * User plug-in (type 1).
 */
public interface GRUser {
    public boolean isSupportMethod(String methodName);

    public void login();

    public void loginCustom(String customData);

    public void switchLogin();

    public void showAccountCenter();

    public void logout();

    public void submitExtraData(GRUserExtraData extraData);

    public void reportAgent(GRAgentReportData reportData);

    public void exit();

    public void postGiftCode(String code);
}
