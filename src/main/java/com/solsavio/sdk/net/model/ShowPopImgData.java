package com.solsavio.sdk.net.model;

/** Reply to do=news. */
public class ShowPopImgData {
}
