/*
 * Game-page WebView built on the X5 library; the (Context, AttributeSet) constructor lets layouts
 * inflate it from XML.
 */
package com.belreza.h5.game;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

//游戏页面所用的 X5 WebView
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
