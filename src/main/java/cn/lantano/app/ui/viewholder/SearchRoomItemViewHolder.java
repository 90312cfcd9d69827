/*
 * Shows one Fangyuan listing in the search list and opens its detail screen on tap. newInstance
 * inflates item_house through createView. The constructor keeps the root view and registers itself
 * as that view's click listener. bindView stores the item, and then updateUI fills the thumbnail
 * and text fields from it. onClick reads the same stored item, so a tap before any bind does
 * nothing.
 */
package cn.lantano.app.ui.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.Fangyuan;
import cn.lantano.app.ui.activity.HouseDetailActivity;

import com.squareup.picasso.Picasso;

/**
 * 房源搜索列表的列表项 ViewHolder
 */
public class SearchRoomItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * ViewHolderFactory uses this key to map Fangyuan rows to this holder.
     */
    public static int VIEW_TYPE = Fangyuan.class.hashCode();
    public static int VIEW_COLUMN = 12;
    private Fangyuan fangyuan;
    private View rootView;

    public SearchRoomItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        // One listener per holder; it survives rebinding because onClick reads whichever Fangyuan
        // was bound last.
        itemView.setOnClickListener(this);
    }

    public static SearchRoomItemViewHolder newInstance(ViewGroup viewGroup) {
        return new SearchRoomItemViewHolder(createView(viewGroup));
    }

    public static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house, parent, false);
    }


    @Override
    public void bindView(Object data) {
        // The cast means only Fangyuan items may be routed to this holder; any other type throws
        // ClassCastException.
        this.fangyuan = (Fangyuan) data;
        updateUI();
    }

    private void updateUI() {
        // A null item skips every update, so the views keep whatever an earlier bind put in them.
        if (fangyuan != null) {
            ImageView iv = (ImageView) rootView.findViewById(R.id.fangyuan_thumbnail);
            // Picasso shows the placeholder while loading and the failed drawable on error. fit()
            // with centerCrop scales the image to the ImageView's measured size and crops the
            // overflow.
            Picasso.with(iv.getContext()).load(fangyuan.getThumbnail())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_failed)
                    .fit()
                    .centerCrop()
                    .into(iv);

            TextView nameView = (TextView) rootView.findViewById(R.id.fangyuan_name);
            nameView.setText(fangyuan.getLoupanName());

            TextView baseInfoView = (TextView) rootView.findViewById(R.id.base_info);
            // House type and rent type are joined by a single space in one label.
            baseInfoView.setText(fangyuan.getHouseType() + " " + fangyuan.getRentType());

            TextView publishTimeView = (TextView) rootView.findViewById(R.id.publish_time);
            publishTimeView.setText(fangyuan.getRecordedTime());

            TextView rentalView = (TextView) rootView.findViewById(R.id.rental);
            rentalView.setText(fangyuan.getRentalDisplay());

            // The VISIBLE branch must set visibility explicitly because a recycled row may have
            // been hidden by an earlier item with no renter name.
            TextView renterNameView = (TextView) rootView.findViewById(R.id.renter_name);
            //租客名为空时隐藏租客名
            if (fangyuan.getRenterName().equals("")){
                renterNameView.setVisibility(View.GONE);
            }else {
                renterNameView.setVisibility(View.VISIBLE);
                renterNameView.setText(fangyuan.getRenterName());
            }

            TextView renterTypeView = (TextView) rootView.findViewById(R.id.renter_type);
            renterTypeView.setText(fangyuan.getRenterType());
        }

    }

    @Override
    public void onClick(View v) {
        if (fangyuan != null) {
            // The activity is started from the clicked view's context, and the listing id travels
            // as the "houseId" extra.
            Intent intent = new Intent(v.getContext(), HouseDetailActivity.class);
            intent.putExtra("houseId", fangyuan.getFangyuanId());
            v.getContext().startActivity(intent);
        }
    }

}
