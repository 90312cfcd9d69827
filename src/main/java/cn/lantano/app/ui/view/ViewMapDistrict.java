/*
 * Map marker for a district. It inflates view_map_district into this LinearLayout and keeps its
 * TextView, so setText can change the district name.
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
 * 地图 - 行政区Marker View
 */
public class ViewMapDistrict extends LinearLayout {
    private TextView district;

    private Context mContext;

    public ViewMapDistrict(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ViewMapDistrict(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewMapDistrict(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // and inflate returns this view. The lookup below therefore searches this view's own
        // children.
        View rootView =  inflater.inflate(R.layout.view_map_district, this, true);
        district = (TextView) rootView.findViewById(R.id.map_district);
    }

    public void setText(String districtName) {
        district.setText(districtName);
    }
}
