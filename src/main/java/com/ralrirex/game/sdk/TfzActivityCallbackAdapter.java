/*
 * Empty lifecycle hooks; TfzSDK forwards onResume and onPause here once one is set.
 */
package com.ralrirex.game.sdk;

public class TfzActivityCallbackAdapter {
    public void onResume() {
    }

    public void onPause() {
    }
}
