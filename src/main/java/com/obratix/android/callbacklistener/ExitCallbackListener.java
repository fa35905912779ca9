package com.obratix.android.callbacklistener;

/**
 * Told when the player confirms leaving the game.
 */
public interface ExitCallbackListener {
    public void onExit();
}
