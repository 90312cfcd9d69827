/*
 * Inflates a two-list filter panel and keeps the picked row of each list as an index. A click in
 * either list updates its own index and then reports both through the OnSelectListener, so the
 * listener always sees the full pair. ExpandTabView calls show and hide when its drop-down opens
 * and closes; both do nothing here.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.lantano.app.R;
import cn.lantano.app.ui.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * "更多" filter drop-down: rent type on the left, house type on the right. Index 0 of both lists
 * is 不限; any pick reports both indexes.
 */
public class ViewMore extends LinearLayout implements ViewBaseAction {
    private TextAdapter rentTypeAdapter;
    private TextAdapter houseTypeAdapter;
    /**
     * Row indexes into the two lists, where 0 is the 不限 row.
     */
    private int rentType = 0;
    private int houseType = 0;
    /**
     * Never changed by this class, so getShowText always returns this label.
     */
    private String showText = "更多";

    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void getValue(int rentType, int houseType);
    }

    public ViewMore(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_filter_more, this, true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.choosearea_bg_left));

        List<String> rentTypes = new ArrayList<String>(Arrays.asList("不限", "整租", "合租"));
        List<String> houseTypes = new ArrayList<String>(Arrays.asList("不限", "1室", "2室", "3室", "4室", "4室以上"));

        rentTypeAdapter = new TextAdapter(context, rentTypes, R.drawable.choose_item_selected,
                R.drawable.choose_eara_item_selector);
        rentTypeAdapter.setTextSize(17);
        // Row 0 is marked before the list gets its adapter, matching the starting index of 0.
        rentTypeAdapter.setSelectedPositionNoNotify(0);
        ((ListView) findViewById(R.id.rent_type_list)).setAdapter(rentTypeAdapter);
        rentTypeAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                rentType = position;
                // Reports the current houseType as well. For example, picking 合租 while the house
                // list is on 2室 sends (2, 2).
                report();
            }
        });

        houseTypeAdapter = new TextAdapter(context, houseTypes, R.drawable.choose_item_right,
                R.drawable.choose_plate_item_selector);
        houseTypeAdapter.setTextSize(15);
        houseTypeAdapter.setSelectedPositionNoNotify(0);
        ((ListView) findViewById(R.id.house_type_list)).setAdapter(houseTypeAdapter);
        houseTypeAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                houseType = position;
                // Reports the current rentType as well, so one click always sends both indexes.
                report();
            }
        });
    }

    private void report() {
        if (mOnSelectListener != null) {
            mOnSelectListener.getValue(rentType, houseType);
        }
    }

    public String getShowText() {
        return showText;
    }

    /**
     * Both lists back to 不限.
     */
    public void setDefaultSelect() {
        // Resets both indexes and marks row 0 in both lists, but does not call report, so the
        // listener is not told.
        rentType = 0;
        houseType = 0;
        rentTypeAdapter.setSelectedPosition(0);
        houseTypeAdapter.setSelectedPosition(0);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }
}
