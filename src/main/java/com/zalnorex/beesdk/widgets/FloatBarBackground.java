/*
 * A rounded rectangle drawable with a light grey fill, corners rounded by radius, and a white
 * stroke border pixels wide.
 */
package com.zalnorex.beesdk.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class FloatBarBackground extends GradientDrawable {

    public FloatBarBackground(Context ctx, int fill, int radius, int border) {
        setColor(0xFFEFEEEE);             //内部填充色
        setShape(RECTANGLE);
        setCornerRadius(radius);          //圆角半径
        setStroke(border, 0xFFFFFFFF);
    }
}
