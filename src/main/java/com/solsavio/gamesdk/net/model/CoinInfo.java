package com.solsavio.gamesdk.net.model;

/** The gamesdk UI's name for the mobile side's CoinInfo. */
public class CoinInfo extends com.solsavio.sdk.net.model.CoinInfo {
}
