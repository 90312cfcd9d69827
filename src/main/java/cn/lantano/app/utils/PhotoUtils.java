package cn.lantano.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {
    private static final String MODULE = "PhotoUtils";
    private static final int MAX_SIDE = 1280;

    /**
     * Scales the photo at uriString (file:// or content://) down to at most MAX_SIDE pixels a side
     * and writes it as JPEG to a new file directly in the cache dir, which is returned. When the photo cannot be read the returned
     * file is empty.
     */
    public static File scale(Context context, String uriString) {
        Uri uri = Uri.parse(uriString);
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + "_"
                + Math.abs(uriString.hashCode()) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                write(context, uri, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            YizuLog.e(MODULE, "Cannot scale " + uriString + ": " + e);
        }
        return file;
    }

    private static void write(Context context, Uri uri, FileOutputStream out) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } else {
            YizuLog.e(MODULE, "Cannot decode " + uri);
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
