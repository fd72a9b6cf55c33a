package com.solsavio.gamesdk.net.model;

/** Reply to do=bbsUrl. */
public class BBSUrl {
}
