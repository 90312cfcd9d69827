// Stand-in for the Baidu map SDK class BitmapDescriptor: a marker icon, a Bitmap (a resource is
// drawn into one when first needed).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    Bitmap bitmap(Context context) {
        if (bitmap == null) {
            Drawable d = context.getResources().getDrawable(resourceId, context.getTheme());
            int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w > 0 ? w : 48, h > 0 ? h : 48, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            d.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
