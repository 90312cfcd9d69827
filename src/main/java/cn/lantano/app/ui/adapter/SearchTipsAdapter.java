/*
 * Shows search suggestions as two-line list rows, with the key as the title and the detail as the
 * subtitle. Rows are reused through a holder kept in the view tag, and getKeyword returns, for a
 * position, the same key that row shows as its title. The list is kept by reference, so the count
 * and the rows follow later changes to it once the view is refreshed.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.SearchTips;

import java.util.List;

public class SearchTipsAdapter extends BaseAdapter {
    private List<SearchTips> mSearchTipsList;
    private LayoutInflater mInflater;
    private Context mContext;

    public SearchTipsAdapter(Context context, List<SearchTips> dataList) {
        mSearchTipsList = dataList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // One row per suggestion; an empty list shows no rows.
        return mSearchTipsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchTipsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are added or removed above a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchTipsViewHolder holder;
        if (convertView == null) {
            holder = new SearchTipsViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_with_subtitle, null);

            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.text_sub_title);
            convertView.setTag(holder);
        } else {
            holder = (SearchTipsViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind so a reused row never keeps an earlier suggestion's
        // text.
        holder.title.setText(mSearchTipsList.get(position).getKey());
        holder.subTitle.setText(mSearchTipsList.get(position).getDetail());

        return convertView;
    }

    class SearchTipsViewHolder {
        public TextView title;
        public TextView subTitle;
    }

    /**
     * Gives the key of the suggestion at a position, the same text its row shows as the title.
     */
    public String getKeyword(int position) {
        return mSearchTipsList.get(position).getKey();
    }
}
