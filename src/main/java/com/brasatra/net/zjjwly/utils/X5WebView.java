/*
 * Turns on JavaScript for every X5 web view that the layouts inflate.
 */
package com.brasatra.net.zjjwly.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 WebView that the web screens' layouts hold. JavaScript is on, since pages are driven
 * through javascript: addresses.
 */
public class X5WebView extends WebView {

    /**
     * Only the attribute-set constructor exists, so this view is built by layout inflation.
     */
    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getSettings().setJavaScriptEnabled(true);
    }
}
