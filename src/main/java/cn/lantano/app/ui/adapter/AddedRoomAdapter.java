/*
 * Shows a grid of rooms, each an image loaded by Picasso with its title beneath, followed by one
 * trailing cell that shows an add icon without text. The image list and the title list are read in
 * step by index, so the title list needs an entry for each image position. Rows are reused through
 * a holder stored in the view tag. Every bind resets both the image and the title's visibility, so
 * a reused view never keeps the other cell kind's state.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantano.app.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddedRoomAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Uri> mImageUriList = new ArrayList<Uri>();
    private ArrayList<String> mRoomTitleList = new ArrayList<String>();

    private static final int ADD_ICON = R.drawable.ic_add_white_48dp;

    public AddedRoomAdapter(Context context, ArrayList<Uri> imgUriList, ArrayList<String> roomTitleList) {
        super();
        mContext = context;
        mImageUriList = imgUriList;
        mRoomTitleList = roomTitleList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null image list still leaves one cell, the add cell; three images give four cells.
        int count = 1;
        if (mImageUriList != null) {
            count = mImageUriList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the image count map to the add cell, whose item is the drawable
        // resource id, boxed as an Integer.
        if (mImageUriList != null && position < mImageUriList.size()) {
            return mImageUriList.get(position);
        }

        return ADD_ICON;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridImageViewHolder holder;
        if (convertView == null) {
            holder = new GridImageViewHolder();
            convertView = mInflater.inflate(R.layout.item_added_room, null);

            holder.imageHolder = (SimpleDraweeView) convertView.findViewById(R.id.image_content);
            holder.textHolder = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (GridImageViewHolder) convertView.getTag();
        }

        // Image cells get a placeholder while loading and an error drawable on failure, and are
        // cropped to fill the view.
        if (mImageUriList != null && position < mImageUriList.size()) {
            Picasso.with(mContext)
                    .load(mImageUriList.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_failed)
                    .fit()
                    .centerCrop()
                    .into(holder.imageHolder);
            // Reads the title at the same index as the image, so the title list must be at least
            // as long as the image list.
            holder.textHolder.setText(mRoomTitleList.get(position));
            holder.textHolder.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(mContext)
                    .load(ADD_ICON)
                    .fit()
                    .into(holder.imageHolder);
            // GONE makes the title take no space in the add cell; the other branch sets it back to
            // VISIBLE for reused views.
            holder.textHolder.setVisibility(View.GONE);
        }

        return convertView;
    }

    class GridImageViewHolder {
        public SimpleDraweeView imageHolder;
        public TextView textHolder;
    }
}
