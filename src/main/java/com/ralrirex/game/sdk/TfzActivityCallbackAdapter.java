package com.ralrirex.game.sdk;

/**
 * Receives the lifecycle calls the game forwards to TfzSDK.
 */
public class TfzActivityCallbackAdapter {
    public void onResume() {
    }

    public void onPause() {
    }
}
