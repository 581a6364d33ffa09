/*
 * Declares one callback, onJsFunctionCalled, that takes a single tag string.
 */
package com.brasatra.net.zjjwly.utils;

public interface WebViewJavaScriptFunction {

    public void onJsFunctionCalled(String tag);

}
