/*
 * Sets a bitmap on an ImageView only when both are non-null; otherwise the view keeps its current
 * image.
 */
package com.obratix.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageUtils {

    public static void setImageBitmap(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
