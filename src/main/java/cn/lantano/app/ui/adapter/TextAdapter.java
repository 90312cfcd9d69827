/*
 * Rows are plain TextViews built in code and recycled. Each row carries its position as a tag,
 * which the shared click listener reads to highlight the tapped row and report it. The selected
 * row gets selectedBgRes and every other row normalBgRes, chosen again on each getView.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantano.app.utils.DensityUtils;

import java.util.List;

/**
 * One-line text rows for the filter drop-downs. It keeps the caller's list, so a caller may refill
 * that list and call notifyDataSetChanged. A row click selects the row, then calls the listener.
 */
public class TextAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    private int selectedBgRes;
    private int normalBgRes;
    private float textSize = 15;
    /**
     * -1 means no row is selected, so every row shows normalBgRes.
     */
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;

    private View.OnClickListener rowClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is rewritten on each getView, so a recycled row reports its current
            // position, not the one it was created for.
            setSelectedPosition((Integer) view.getTag());
            if (mOnItemClickListener != null) {
                // At this point selectedPosition equals the tapped row's position.
                mOnItemClickListener.onItemClick(view, selectedPosition);
            }
        }
    };

    public TextAdapter(Context context, List<String> data, int selectedBgRes, int normalBgRes) {
        mContext = context;
        mData = data;
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection without a redraw, for callers that refresh the list themselves before the
     * rows are drawn again.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            int pad = DensityUtils.dp2px(mContext, 12);
            // The left padding is 1.5 times the others: with 12dp it becomes 18dp.
            view.setPadding(pad + pad / 2, pad, pad, pad);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setOnClickListener(rowClick);
        }
        view.setTag(position);
        view.setText(mData.get(position));
        // Applied on every bind, so a size set through setTextSize takes effect once the rows are
        // rebound.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setBackgroundResource(position == selectedPosition ? selectedBgRes : normalBgRes);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
