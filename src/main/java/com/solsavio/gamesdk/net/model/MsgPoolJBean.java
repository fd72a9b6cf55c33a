package com.solsavio.gamesdk.net.model;

/** Reply to the message state request. */
public class MsgPoolJBean {
}
