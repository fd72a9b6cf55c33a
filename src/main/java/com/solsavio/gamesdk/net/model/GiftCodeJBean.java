package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's GiftCodeJBean. */
public class GiftCodeJBean extends com.solsavio.sdk.net.model.GiftCodeJBean {
}
