package com.solsavio.game.sdk.imp;

import com.solsavio.game.sdk.GRUserAdapter;

/**
 * The user plug-in used when none is configured: supports nothing and does nothing.
 */
public class GRSimpleDefaultUser extends GRUserAdapter {
}
