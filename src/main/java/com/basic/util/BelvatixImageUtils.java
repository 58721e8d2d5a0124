/*
 * Loads images into ImageViews, mostly by handing URLs or resource ids to Glide, which fetches
 * them asynchronously and ties each request to the given context's lifecycle. The round variants
 * decode to a bitmap, centre-crop it to the view and show it as a circle through RoundTarget. The
 * Bitmap overload skips Glide and sets the image directly.
 */
package com.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载 through Glide.
 */
public class BelvatixImageUtils {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Local resources, gifs included, which play.
     */
    public static void load(Context context, int drawableResId, ImageView view) {
        Glide.with(context).load(drawableResId).into(view);
    }

    public static void load(Context context, String url, ImageView view, int placeholderResId) {
        Glide.with(context).load(url).placeholder(placeholderResId).into(view);
    }

    /**
     * Shows the bitmap, or the placeholder while there is none.
     */
    public static void load(Context context, Bitmap bitmap, int placeholderResId, ImageView view) {
        if (bitmap == null) {
            view.setImageResource(placeholderResId);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    public static void loadAsRoundImage(Context context, String url, ImageView view) {
        // centerCrop before rounding fills the view's box, so the circle is cut from the middle of
        // the picture instead of from a letterboxed image.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new RoundTarget(view));
    }

    public static void loadAsRoundImage(Context context, String url, ImageView view, int placeholderResId) {
        Glide.with(context).load(url).asBitmap().placeholder(placeholderResId).centerCrop()
                .into(new RoundTarget(view));
    }

    private static class RoundTarget extends BitmapImageViewTarget {

        RoundTarget(ImageView view) {
            super(view);
        }

        @Override
        protected void setResource(Bitmap resource) {
            // Replaces the default setResource, which would set the plain bitmap, with a circular
            // drawable built from the view's resources.
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getView().getResources(), resource);
            drawable.setCircular(true);
            getView().setImageDrawable(drawable);
        }
    }
}
