package com.ralrirex.game.sdk;

/**
 * Implemented by the game: SDK results (see the codes in TfzSDK) and logout.
 */
public interface TfzSDKListener {
    void onResult(int code, String msg);

    void onLogout();
}
