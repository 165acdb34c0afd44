/*
 * Shares a ShareContent through a plain-text send intent wrapped in a chooser. shareImagePath is a
 * separate step that writes the launcher icon as a PNG into the cache dir once and then returns
 * that file's path. ShareContent is a small immutable holder of the four values a share needs.
 */
package com.mobile.rlcf.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sharing through the system share sheet (ACTION_SEND, plain text).
 */
public class ShareUtil {

    /**
     * Immutable: every field is final and set once in the constructor, and null values are stored
     * as given.
     */
    public static class ShareContent {
        private final String title;
        private final String text;
        private final String url;
        private final String imagePath;

        public ShareContent(String title, String text, String url, String imagePath) {
            this.title = title;
            this.text = text;
            this.url = url;
            this.imagePath = imagePath;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    /**
     * Path of the app's launcher icon as a PNG in the cache dir, written on first use.
     */
    public static String shareImagePath(Context context) {
        File file = new File(context.getCacheDir(), "share_icon.png");
        // The icon is written only when the file is absent, so later calls return the path without
        // decoding again, and a changed icon is not picked up until the cache file is removed.
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
            // decodeResource returns null when the icon cannot be decoded into a bitmap; then
            // nothing is written, yet the path of the missing file is still returned.
            if (icon != null) {
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // Closing in finally releases the stream even when compress throws.
                        out.close();
                    }
                } catch (IOException e) {
                    // A failed write deletes the partial file, so the next call tries again
                    // instead of handing out a truncated PNG.
                    file.delete();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the share chooser with the title as subject and "text url" as text.
     */
    public static void share(Context context, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        // Text and url are joined by one space: text "Earn more" and url "u" give "Earn more u". A
        // null text or url appears as the word null.
        send.putExtra(Intent.EXTRA_TEXT, content.getText() + " " + content.getUrl());
        Intent chooser = Intent.createChooser(send, content.getTitle());
        // A non-Activity context such as the application context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
