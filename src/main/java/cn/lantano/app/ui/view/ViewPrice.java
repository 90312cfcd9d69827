/*
 * Dropdown for choosing a price range from a single list. The labels come from the constructor, or
 * from a default set of seven. init inflates the list layout and wraps the labels in a
 * TextAdapter. It also marks any preset selection and forwards row clicks to the listener, which
 * gets the position and the label. showText holds the last chosen label, so callers can read it
 * back through getShowText.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.lantano.app.R;
import cn.lantano.app.ui.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 价格条件选择下拉
 */
public class ViewPrice extends RelativeLayout implements ViewBaseAction {
    private Context mContext;
    private ListView mListView;
    private TextAdapter adapter;
    /**
     * -1 means no preset selection. Any other value makes init mark that row and use its label for
     * showText.
     */
    private int mSelectedPosition = -1;

    private OnSelectListener mOnSelectListener;
    /**
     * Starts as the placeholder label and is replaced by the clicked row's label.
     */
    private String showText = "价格";//显示的文本

    private List<String> price;

    public interface OnSelectListener {
        void getValue(int position, String showText);
    }

    public ViewPrice(Context context, List<String> list) {
        super(context);
        // The caller's list is kept by reference and handed to the adapter.
        price = list;
        init(context);
    }

    public ViewPrice(Context context) {
        super(context);
        // Wrapping in ArrayList gives a list that can be resized, which the fixed-size list from
        // Arrays.asList does not allow.
        price = new ArrayList<>(Arrays.asList("不限", "1000元以下", "1000-2000元", "2000-3000元", "3000-4500元",
                "4500-6000元", "6000元以上"));
        init(context);
    }

    public ViewPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPrice(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public String getShowText() {
        return showText;
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_single, this, true);
        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.choosearea_bg_right));
        mListView = (ListView) findViewById(R.id.listView);

        adapter = new TextAdapter(context, price,
                R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
        adapter.setTextSize(17);

        // Example: with mSelectedPosition at 2 in the default list, row 2 is marked and showText
        // becomes "1000-2000元".
        if (mSelectedPosition != -1) {
            for (int i = 0; i < price.size(); i++) {
                if (i == mSelectedPosition) {
                    // This step needs no notification, because setAdapter runs right after and
                    // binds the rows with the selection already in place.
                    adapter.setSelectedPositionNoNotify(i);
                    showText = price.get(i);
                    break;
                }
            }
        }
        mListView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // showText is only updated when a listener is registered. Without one, a click
                // leaves showText unchanged.
                if (mOnSelectListener != null) {
                    showText = price.get(position);
                    mOnSelectListener.getValue(position, price.get(position));
                }
            }
        });
    }

    public void setDefaultSelect() {
        // Marks row 0 (the first label, "不限" in the default list) and redraws the rows.
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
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
