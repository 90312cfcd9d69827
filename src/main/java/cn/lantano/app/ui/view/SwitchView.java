/*
 * Wraps SwitchCompat so that callers get only the new checked state, through a one-method listener
 * fed by a bridge attached in the constructor.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Two-state switch of the publish forms. It starts checked unless the layout sets
 * android:checked="false"; the two state labels come from android:textOn/textOff.
 */
public class SwitchView extends SwitchCompat {
    private OnCheckedChangeListener mListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the bridge below is attached, so the initial state reaches no listener.
        setChecked(attrs == null
                || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", true));
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) mListener.onCheckedChanged(isChecked);
            }
        });
    }

    /**
     * This overloads the CompoundButton setter rather than overriding it. Passing null stops the
     * callbacks, and the bridge stays attached.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }
}
