/*
 * Frees the bitmaps held by image views. Each view's drawable is read, the view is cleared, and
 * only bitmap-backed drawables whose bitmap is present and not yet recycled are recycled.
 */
package com.basic.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class RecycleBitmap {

    /**
     * Detaches each view's drawable and frees its bitmap.
     */
    public static void recycleImageView(ImageView... views) {
        for (ImageView view : views) {
            Drawable drawable = view.getDrawable();
            // The view stops holding the drawable before its bitmap is recycled, so the view is
            // never left drawing a recycled bitmap.
            view.setImageDrawable(null);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}
