/*
 * Small bitmap helpers: render a view into a bitmap, make a greyscale copy, write a JPEG file and
 * scale a bitmap.
 */
package com.basic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap getBitmapFromView(View view) {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A greyscale copy; src is left as it is.
     */
    public static Bitmap grey(Bitmap src) {
        Bitmap grey = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the colour matrix into a grey mix of the channels, so drawing through
        // this paint yields grey pixels.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(src, 0, 0, paint);
        return grey;
    }

    /**
     * 保存为JPEG; a failed write is only logged.
     */
    public static void savePic(Bitmap bitmap, String path) {
        File file = new File(path);
        // Missing parent folders are created first; an existing file at path is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting; try-with-resources closes the stream even
            // when compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩: scales to the given size; filter smooths the scaled pixels.
     */
    public static Bitmap comp(Bitmap src, int height, int width, boolean filter) {
        // Parameters come in as height, width, but createScaledBitmap takes width, height, hence
        // the swap.
        return Bitmap.createScaledBitmap(src, width, height, filter);
    }
}
