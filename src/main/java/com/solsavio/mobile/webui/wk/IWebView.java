package com.solsavio.mobile.webui.wk;

/**
 * A web view that an X5 web view plug-in supplies.
 */
public interface IWebView {
}
