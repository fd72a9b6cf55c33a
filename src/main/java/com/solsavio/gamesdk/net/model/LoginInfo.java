package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's LoginInfo. */
public class LoginInfo extends com.solsavio.sdk.net.model.LoginInfo {
}
