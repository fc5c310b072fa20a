/*
 * Gives a picked file's local path: a file URI's own path, a copy of a content URI's data in the
 * cache folder, or null for any other scheme. A second copy with the same name overwrites the
 * first.
 */
package com.dorsator.sdk.ui.webview.jsjava;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked file: a file URI's own path, or a copy of a content URI's data in the
 * cache folder.
 */
public class UriResolver {

    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        // This is the fallback name when the provider gives no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // getName keeps only the last part of the name, so "a/b.jpg" is written as "b.jpg"
        // directly in the cache folder.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure while opening or copying returns null.
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}
