/*
 * Gives every GRUser method an empty body, so a plug-in extends this and overrides only what it
 * implements.
 */
package com.solsavio.game.sdk;

/**
 * GRUser that does nothing; a plug-in overrides the calls it supports.
 */
public abstract class GRUserAdapter implements GRUser {
    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every name, so a caller that checks isSupportMethod first skips the
        // calls a subclass has not claimed.
        return false;
    }

    /**
     * An empty default, so calling login on an unsupported plug-in does nothing and raises no
     * error.
     */
    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(GRUserExtraData extraData) {
    }

    @Override
    public void reportAgent(GRAgentReportData reportData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void postGiftCode(String code) {
    }
}
