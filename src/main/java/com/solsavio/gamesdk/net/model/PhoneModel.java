package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's PhoneModel: the same fields. */
public class PhoneModel extends com.solsavio.sdk.net.model.PhoneModel {
}
