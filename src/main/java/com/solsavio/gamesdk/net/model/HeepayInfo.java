package com.solsavio.gamesdk.net.model;

/** Reply to do=sdk_heepay_wx. */
public class HeepayInfo {
}
