/*
 * Binds a list of house listings to rows that show a thumbnail, house type, rent, base info,
 * record time and a row of tag labels, and opens a detail screen when a row is tapped. getView
 * reuses inflated rows through a holder in the view tag, then fills every field from the listing
 * at that position. The listing's tag string is split on commas, and addFeatureLabel rebuilds the
 * FlowLayout's children as styled text labels. The list is kept by reference, so the count and the
 * rows follow later changes to it once the view is refreshed.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.MapFangyuan;
import cn.lantano.app.ui.activity.HouseDetailActivity;
import cn.lantano.app.ui.view.FlowLayout;
import cn.lantano.app.utils.DensityUtils;

import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class MapFanyuanAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MapFangyuan> mListData;

    public MapFanyuanAdapter(Context context, List<MapFangyuan> fangyuans) {
        super();
        mListData = fangyuans;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MapFangyuanViewHolder holder;
        if (convertView == null) {
            holder = new MapFangyuanViewHolder();
            convertView = mInflater.inflate(R.layout.item_map_house, null);

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            holder.houseType = (TextView) convertView.findViewById(R.id.house_type);
            holder.rental = (TextView) convertView.findViewById(R.id.rental);
            holder.baseInfo = (TextView) convertView.findViewById(R.id.base_info);
            holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time);
            holder.houseTag = (FlowLayout) convertView.findViewById(R.id.house_tag);

            // Spacing is set only when a row is first inflated, because reused rows keep their
            // FlowLayout and its spacing.
            holder.houseTag.setHorizontalSpacing(DensityUtils.dp2px(mContext, 3));

            convertView.setTag(holder);
        } else {
            holder = (MapFangyuanViewHolder) convertView.getTag();
        }


        // The thumbnail gets a placeholder while loading and an error drawable on failure, and is
        // cropped to fill the view.
        Picasso.with(mContext)
                .load(mListData.get(position).getThumbnail())
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder_failed)
                .fit()
                .centerCrop()
                .into(holder.thumbnail);
        holder.houseType.setText(mListData.get(position).getHouse_type());
        holder.rental.setText(mListData.get(position).getRentalDisplay());
        holder.baseInfo.setText(mListData.get(position).getBaseInfo());
        holder.publishTime.setText(mListData.get(position).getRecorded_time());
        // A tag string such as "a,b,c" becomes three labels; String.split drops trailing empty
        // parts, so "a,b," also gives two.
        addFeatureLabel(holder.houseTag, Arrays.asList(mListData.get(position).getTag().split(",")));

        // A new listener is attached on each bind so a reused row opens the listing now at its
        // position, passing that listing's id as the "houseId" extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("houseId", mListData.get(position).getFangyuanId());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class MapFangyuanViewHolder {
        public ImageView thumbnail;
        public TextView houseType;
        public TextView rental;
        public TextView baseInfo;
        public TextView publishTime;
        public FlowLayout houseTag;
    }


    /**
     * Clears the layout first so labels from the row's earlier listing do not pile up, then adds
     * one text view per label with an orange box background, orange text and small text. A null or
     * empty list leaves the layout as it was.
     */
    private void addFeatureLabel(FlowLayout flowLayout, List<String> labelList) {
        if (labelList != null && labelList.size() > 0) {
            flowLayout.removeAllViews();
            for (String label : labelList) {
                TextView btn = new TextView(mContext);
                btn.setText(label);
                // getDimension returns pixels, so the size is given in COMPLEX_UNIT_PX and is not
                // scaled a second time.
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_xsmall));
                btn.setBackgroundResource(R.drawable.box_orange);
                btn.setTextColor(mContext.getResources().getColor(R.color.md_orange_600));
                // Padding is 2dp left and right and 1dp top and bottom, converted to pixels for
                // this screen.
                int paddingTop = DensityUtils.dp2px(mContext, 1);
                int paddingLeft = DensityUtils.dp2px(mContext, 2);
                btn.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
                flowLayout.addView(btn);
            }
        }
    }
}
