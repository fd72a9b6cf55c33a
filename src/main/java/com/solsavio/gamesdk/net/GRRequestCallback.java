package com.solsavio.gamesdk.net;

/** Receives the result of a gamesdk request on the main thread, with the tag it was sent under. */
public interface GRRequestCallback {
	/**
	 * The dialogs here read a null obj as a network failure and cast obj to the model class they
	 * asked for.
	 */
	void onGRRequestFinished(String tag, Object obj);
}
