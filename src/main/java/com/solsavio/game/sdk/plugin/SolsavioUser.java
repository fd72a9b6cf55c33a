/*
 * Front for the user plugin. init() loads plugin number 1 through GRPluginFactory and reports
 * result code 33 to GRSDK when that succeeds. Otherwise it installs GRSimpleDefaultUser without
 * reporting anything. Login, account-center, logout, exit, data-report and gift-code calls then go
 * straight to whichever object was installed. Because of the fallback, the null guard in each
 * method only matters when init() has not run.
 */
package com.solsavio.game.sdk.plugin;

import com.solsavio.game.sdk.GRAgentReportData;
import com.solsavio.game.sdk.GRPluginFactory;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUser;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.imp.GRSimpleDefaultUser;

public class SolsavioUser {
	private static SolsavioUser instance = null;
	private GRUser userPlugin;

	private SolsavioUser() {
	}
	
	public void init() {
		userPlugin = (GRUser) GRPluginFactory.getInstance().initPlugin(1);
		// The GRSDK callback fires only when a real plugin loaded. A listener waiting for code 33
		// therefore never hears about the fallback being installed.
		if (userPlugin == null) {
			userPlugin = new GRSimpleDefaultUser();
		} else {
			GRSDK.getInstance().onResult(33, "init userPlugin success");
		}
	}
	
	public static SolsavioUser getInstance() {
		if (instance == null) {
			instance = new SolsavioUser();
		}
		
		return instance;
	}
	
	public boolean isSupport(String methodName) {
		if (userPlugin == null) {
			return false;
		}
		return userPlugin.isSupportMethod(methodName);
	}
	
	public void login() {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.login();
	}
	
	/**
	 * This overload goes to loginCustom, not login, so any argument passed here takes the
	 * custom-login path.
	 */
	public void login(String customParams) {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.loginCustom(customParams);
	}
	
	public void switchLogin() {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.switchLogin();
	}
	
	public void showAccountCenter() {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.showAccountCenter();
	}
	
	public void logout() {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.logout();
	}

	/**
	 * 角色信息上报
	 * @param extraData	角色信息上报类
	 */
	public void submitExtraData(GRUserExtraData extraData) {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.submitExtraData(extraData);
	}

	/**
	 * 变现数据上报
	 * @param reportData	变现数据上报类
	 */
	public void reportAgent(GRAgentReportData reportData) {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.reportAgent(reportData);
	}
	
	public void exit() {
		if (userPlugin == null) {
			return ;
		}
		userPlugin.exit();
	}

	/**
	 * 领取礼包
	 * @param code
	 */
    public void postGiftCode(String code){
		if (userPlugin == null) {
			return ;
		}
		userPlugin.postGiftCode(code);
	}

}
