package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's MsgFragmentJBean. */
public class MsgFragmentJBean extends com.solsavio.sdk.net.model.MsgFragmentJBean {
}
