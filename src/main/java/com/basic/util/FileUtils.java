/*
 * File and gallery helpers: delete a file, append text to a file in a folder, and insert a bitmap
 * into the device's image gallery, either a given bitmap or one first downloaded through Glide.
 */
package com.basic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    public static void delete(File file) {
        file.delete();
    }

    /**
     * Appends text to dir/fileName, creating both when missing; a failed write is only logged.
     */
    public static void writeFileAppend(String dir, String fileName, String text) {
        File folder = new File(dir);
        folder.mkdirs();
        // The true flag appends to existing content instead of overwriting it.
        try (FileWriter writer = new FileWriter(new File(folder, fileName), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存到相册
     */
    public static void exportPicture(Context context, Bitmap bitmap, String title) {
        // The title doubles as the image description; the returned URL is discarded here.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
    }

    /**
     * Downloads the image, saves it to the gallery and reports whether it was saved.
     */
    public static void exportPicture(final Context context, String imageUrl, final String fileName,
                                     final Callback callback) {
        Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // insertImage returns the new image's URL, or null when the insert fails; that
                // value becomes both the success flag and the payload.
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        resource, fileName, fileName);
                callback.doCallback(uri != null, uri);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                // On a download failure the payload is the exception, which may be null.
                callback.doCallback(false, e);
            }
        });
    }
}
