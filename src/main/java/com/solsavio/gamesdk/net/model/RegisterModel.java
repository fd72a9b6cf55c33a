package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's RegisterModel. */
public class RegisterModel extends com.solsavio.sdk.net.model.RegisterModel {
}
