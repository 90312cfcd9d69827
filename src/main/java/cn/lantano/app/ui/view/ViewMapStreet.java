/*
 * Map marker for a street. It inflates view_map_street into this LinearLayout, then keeps the name
 * and count TextViews so setText can fill both in one call.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantano.app.R;

/**
 * 地图 - 街道Marker View
 */
public class ViewMapStreet extends LinearLayout {
    private TextView street;
    private TextView fyCount;
    private Context mContext;

    public ViewMapStreet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewMapStreet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMapStreet(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView =  inflater.inflate(R.layout.view_map_street, this, true);

        street = (TextView) rootView.findViewById(R.id.map_street_name);
        fyCount = (TextView) rootView.findViewById(R.id.map_street_count);
    }

    /**
     * The parameters share names with the fields, so "this." is needed to reach the TextViews.
     * Without it the calls would go to the String arguments and fail to compile.
     */
    public void setText(String street, String fyCount) {
        this.street.setText(street);
        this.fyCount.setText(fyCount);
    }
}
