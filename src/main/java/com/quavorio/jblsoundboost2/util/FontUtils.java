/*
 * Applies one typeface, loaded from a bundled asset font, to any number of text views; the font is
 * loaded again on each call and shared by all views passed in.
 */
package com.quavorio.jblsoundboost2.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public final class FontUtils {

    /**
     * 设置字体
     * @param context 上下文
     * @param textViews 控件
     */
    public static void setTypeFace(Context context, TextView... textViews) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/open_sans_font.ttf");
        for(TextView textView : textViews) {
            textView.setTypeface(typeface);
        }
    }

}
