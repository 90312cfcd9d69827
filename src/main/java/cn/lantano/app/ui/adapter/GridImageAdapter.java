/*
 * Shows a grid of images followed by a trailing add cell, and marks at most one position as the
 * cover with a flag view. The cover index is held in mCoverPosition, set by the three-argument
 * constructor or by setImageCover, and compared with the position on every bind. Picasso loads
 * each image into a view that is reused through a holder kept in the view tag.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lantano.app.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index of the cell that shows the cover flag; a value no position can take means no flag is
     * shown.
     */
    private int mCoverPosition;
    private LayoutInflater mInflater;
    private ArrayList<Uri> mImageUriList = new ArrayList<Uri>();

    private static final int ADD_ICON = R.drawable.ic_add_white_48dp;

    public GridImageAdapter(Context context, ArrayList<Uri> imgUriList) {
        super();
        mContext = context;
        mImageUriList = imgUriList;
        // -9999 never equals a grid position, since positions start at 0, so no cell shows the
        // cover flag.
        mCoverPosition = -9999;
        mInflater = LayoutInflater.from(mContext);
    }

    public GridImageAdapter(Context context, ArrayList<Uri> imgUriList, int coverPosition) {
        super();
        mContext = context;
        mImageUriList = imgUriList;
        mCoverPosition = coverPosition;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // One cell for the add icon plus one per image; a null list leaves only the add cell.
        int count = 1;
        if (mImageUriList != null) {
            count = mImageUriList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the last image return the add icon's resource id instead of a Uri.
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
            convertView = mInflater.inflate(R.layout.item_grid_image, null);

            holder.imageHolder = (SimpleDraweeView) convertView.findViewById(R.id.image_content);
            holder.coverFlag = (ImageView) convertView.findViewById(R.id.cover_flag);
            convertView.setTag(holder);
        } else {
            holder = (GridImageViewHolder) convertView.getTag();
        }

        // Image cells get placeholder and error drawables and are cropped to fill; the add cell
        // loads only the icon, scaled to fit.
        if (mImageUriList != null && position < mImageUriList.size()) {
            Picasso.with(mContext)
                    .load(mImageUriList.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_failed)
                    .fit()
                    .centerCrop()
                    .into(holder.imageHolder);
        } else {
            Picasso.with(mContext)
                    .load(ADD_ICON)
                    .fit()
                    .into(holder.imageHolder);
        }

        // Visibility is set in both branches because a reused view may still carry the flag from
        // an earlier position.
        if (position == mCoverPosition) {
            holder.coverFlag.setVisibility(View.VISIBLE);
        } else {
            holder.coverFlag.setVisibility(View.GONE);
        }

        return convertView;
    }

    class GridImageViewHolder {
        public SimpleDraweeView imageHolder;
        public ImageView coverFlag;
    }

    /**
     * Only stores the index; the grid shows the new cover once the adapter is notified or its
     * views are bound again.
     */
    public void setImageCover(int position) {
        mCoverPosition = position;
    }
}
