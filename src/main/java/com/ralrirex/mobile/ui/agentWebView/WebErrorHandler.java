package com.ralrirex.mobile.ui.agentWebView;

/** AgentWebView's builder hands one on; nothing sets or calls it. */
public interface WebErrorHandler {
}
