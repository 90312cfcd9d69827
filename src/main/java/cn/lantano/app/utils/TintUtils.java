/*
 * Offers a static hook that takes a view and a support-library TintInfo for tinting the view's
 * background.
 */
package cn.lantano.app.utils;

import android.support.v7.internal.widget.TintInfo;
import android.view.View;

/**
 * Tint utils
 */
public class TintUtils {
    public static void tintViewBackground(View view, TintInfo tint) {
    }
}
