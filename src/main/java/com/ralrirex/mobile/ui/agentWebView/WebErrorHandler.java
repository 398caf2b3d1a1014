package com.ralrirex.mobile.ui.agentWebView;

/**
 * Handed to the web creator by AgentWebView's builder; nothing sets or calls one.
 */
public interface WebErrorHandler {
}
