/*
 * Map marker for a station that shows a station name and a count inside a framed box with an
 * arrow. init inflates view_map_station and keeps the box, both TextViews and the arrow. setText
 * fills in the name and count, and setBackgroundActive restyles the marker to its orange active
 * look.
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
 * 地图 - 站点Marker View
 */
public class ViewMapStation extends LinearLayout {

    private LinearLayout content;
    private TextView station;
    private TextView fyCount;
    private View arrow;
    private Context mContext;

    public ViewMapStation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // mContext has to be assigned before init, which reads it to get the inflater.
        this.mContext = context;
        init();
    }

    public ViewMapStation(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    public ViewMapStation(Context context) {
        super(context);

        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView =  inflater.inflate(R.layout.view_map_station, this, true);
        content = (LinearLayout) rootView.findViewById(R.id.map_station_content);
        station = (TextView) rootView.findViewById(R.id.map_station);
        fyCount = (TextView) rootView.findViewById(R.id.fy_count);
        arrow = rootView.findViewById(R.id.map_arrow);
    }


    /**
     * Four views change together: an orange box background, white name and count text, and the
     * matching orange arrow.
     */
    public void setBackgroundActive() {
        content.setBackgroundResource(R.drawable.bg_map_station_orange);
        station.setTextColor(getResources().getColor(R.color.md_white));
        fyCount.setTextColor(getResources().getColor(R.color.md_white));
        arrow.setBackgroundResource(R.drawable.map_station_orange);
    }

    public void setText(String stationName, String count) {
        station.setText(stationName);
        fyCount.setText(count);
    }
}
