package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's GiftFragmentJBean. */
public class GiftFragmentJBean extends com.solsavio.sdk.net.model.GiftFragmentJBean {
}
