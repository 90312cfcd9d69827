/*
 * Map marker showing a count above an arrow. init inflates view_map_loupan and keeps the count
 * TextView and the arrow View. Two style methods switch both between an orange active look and a
 * grey visited look, and setText replaces the count.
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
 * 地图小区弹框
 */
public class ViewMapLoupan extends LinearLayout {

    private TextView fyCount;
    private View arrow;
    private Context mContext;

    public ViewMapLoupan(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mContext has to be set before init, because init gets the inflater through it. The same
        // order holds in all three constructors.
        this.mContext = context;
        init();
    }

    public ViewMapLoupan(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ViewMapLoupan(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_map_loupan, this, true);
        fyCount = (TextView) rootView.findViewById(R.id.map_loupan);
        arrow = rootView.findViewById(R.id.map_arrow);
    }


    /**
     * The count background and the arrow drawable are changed together, so the box and its arrow
     * always share a colour.
     */
    public void setBackgroundActive() {
        fyCount.setBackgroundColor(getResources().getColor(R.color.md_orange_a700));
        arrow.setBackgroundResource(R.drawable.map_arrow_orange);
    }

    public void setBackgroundVisited() {
        fyCount.setBackgroundColor(getResources().getColor(R.color.md_grey_700));
        arrow.setBackgroundResource(R.drawable.map_arrow_grey);
    }

    public void setText(String count) {
        fyCount.setText(count);
    }
}
