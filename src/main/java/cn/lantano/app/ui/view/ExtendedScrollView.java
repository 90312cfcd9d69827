package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the house detail screen; the code uses only the ScrollView API.
 */
public class ExtendedScrollView extends ScrollView {

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
