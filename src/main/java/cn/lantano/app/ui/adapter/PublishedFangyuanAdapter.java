/*
 * Lists the user's published listings. For the listing whose id matches the "fyid" saved in the
 * published preferences while "start_publish" is true, it shows the values saved in those
 * preferences instead of the listing record. That row's index is remembered in uploadingPosition,
 * so getFangyuanStatus reports the same status the row displays. Row taps go to the
 * ListViewCallback given through setListViewCallback, which must be set before any tap. The other
 * getters read from the list by position.
 */
package cn.lantano.app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantano.app.R;
import cn.lantano.app.model.PublishedFangyuan;
import cn.lantano.app.model.User;
import cn.lantano.app.ui.fragment.PublishStatus;
import cn.lantano.app.utils.ListViewCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishedFangyuanAdapter extends BaseAdapter {
    /**
     * Position of the row last bound from the preference data, or -1 when no such row is shown.
     */
    private int uploadingPosition;
    private Context mContext;
    private SharedPreferences sp;
    private String uploadedFangyuan;
    private LayoutInflater mInflater;
    private List<PublishedFangyuan> publishedList;
    ListViewCallback iCallback;

    public PublishedFangyuanAdapter(Context context, List<PublishedFangyuan> publishedFangyuans){
        uploadingPosition = -1;
        mContext = context;
        publishedList = publishedFangyuans;
        sp = User.getInstance().getPublishedSharedPref(mContext);
        // Read only once, here, so a different id saved later matches no row until a new adapter
        // is made; "start_publish" is read on every bind.
        uploadedFangyuan = sp.getString("fyid",  "");
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return publishedList.size();
    }

    @Override
    public Object getItem(int position) {
        return publishedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PublishedFangyuanViewHolder holder;
        if (convertView == null) {
            holder = new PublishedFangyuanViewHolder();
            convertView = mInflater.inflate(R.layout.item_mypublish, null);

            holder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.thumbnail);
            holder.loupanName = (TextView) convertView.findViewById(R.id.loupan_name);
            holder.buildingInfo = (TextView) convertView.findViewById(R.id.unit_info);
            holder.houseType = (TextView) convertView.findViewById(R.id.house_type);
            holder.rentType = (TextView) convertView.findViewById(R.id.rent_type);
            holder.rental = (TextView) convertView.findViewById(R.id.rental);
            holder.status = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        } else {
            holder = (PublishedFangyuanViewHolder) convertView.getTag();
        }

        // Both conditions must hold; with "start_publish" false the row falls back to the listing
        // record even when the ids match.
        if (publishedList.get(position).getFyid().equals(uploadedFangyuan) && sp.getBoolean("start_publish", false)) {
            // Item being published: show the locally stored data
            uploadingPosition = position;
            // The cover image path is saved under a key built from these two values, so cover_at
            // "a" with cover_index "2" reads the key "a_image_2".
            String cover_at = sp.getString("cover_at", "");
            String cover_index = sp.getString("cover_index", "");

            Picasso.with(mContext)
                    .load(sp.getString(cover_at + "_image_" + cover_index, ""))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_failed)
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnail);

            holder.loupanName.setText(sp.getString("loupan_name", ""));

            // Joins the building, unit and apartment values with a suffix after each; missing
            // values read as empty strings, leaving only the suffixes.
            String tmp = sp.getString("building", "") + "栋"
                    + sp.getString("unit", "")  + "单元"
                    + sp.getString("apartment", "") + "室";
            holder.buildingInfo.setText(tmp);

            // Missing room or hall counts read as 0.
            tmp = sp.getInt("rooms", 0) + "室" + sp.getInt("halls", 0) + "厅";
            holder.houseType.setText(tmp);

            // Only 0 counts as whole rent; any other value, including the -1 default when unset,
            // is shown as shared rent.
            int rent_type = sp.getInt("rent_type", -1);
            if (rent_type == 0) {
                tmp = "整租";
            } else {
                tmp = "合租";
            }
            holder.rentType.setText(tmp);

            if (rent_type == 0) {
                holder.rental.setText(sp.getInt("rental", 0) + "元/月");
            } else {
                // In shared rent each room in room_set has its own rent under
                // "room_<room>_rental", and the loop keeps the lowest and highest of them.
                Set<String> room_set = sp.getStringSet("room_set", new HashSet<String>());

                int rental_lower = 0;
                int rental_upper = 0;
                int index = 0;
                for (String room : room_set) {
                    int rental_tmp = sp.getInt("room_" + room + "_rental", 0);
                    // The first room seeds both bounds, so later rooms are compared with a real
                    // rent and not with the starting 0.
                    if (index == 0) {
                        rental_lower = rental_tmp;
                        rental_upper =  rental_tmp;
                    } else {
                        if (rental_tmp > rental_upper) {
                            rental_upper = rental_tmp;
                        }
                        if (rental_tmp < rental_lower) {
                            rental_lower = rental_tmp;
                        }
                    }
                    index++;
                }

                // For example, rents 1200, 1500 and 1500 give "1200-1500元/月", and all 1500 gives
                // "1500元/月". If a bound is 0 (no rooms or an unset rent), the text is left
                // empty.
                holder.rental.setText("");
                if (rental_lower == rental_upper) {
                    if(rental_lower != 0) {
                        holder.rental.setText(rental_lower + "元/月");
                    }
                } else {
                    if (rental_lower != 0 && rental_upper != 0) {
                        holder.rental.setText(rental_lower + "-"+ rental_upper + "元/月");
                    }
                }
            }

            // The row from preference data always shows the upload-failed status text, the same
            // value getFangyuanStatus returns for it.
            holder.status.setText(PublishStatus.getStatusDisplay(PublishStatus.UPLOAD_FAILED_STATUS));
        } else {
            // The row is no longer the one uploading, e.g. after the upload finished.
            if (uploadingPosition == position) uploadingPosition = -1;
            Picasso.with(mContext)
                    .load(publishedList.get(position).getThumbnailUrl())
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_failed)
                    .fit()
                    .centerCrop()
                    .into(holder.thumbnail);
            holder.loupanName.setText(publishedList.get(position).getLoupanName());
            holder.buildingInfo.setText(publishedList.get(position).getBuildingInfo());
            holder.houseType.setText(publishedList.get(position).getHouseType());
            holder.rentType.setText(publishedList.get(position).getRentType());
            holder.rental.setText(publishedList.get(position).getRental() + "元/月");
            holder.status.setText(PublishStatus.getStatusDisplay(publishedList.get(position).getStatus()));
        }

        // The listener is replaced on every bind so a reused row reports its current position;
        // iCallback must be non-null by the time a row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCallback.onClick(position);
            }
        });

        return convertView;
    }

    class PublishedFangyuanViewHolder {
        public SimpleDraweeView thumbnail;
        public TextView loupanName;
        public TextView buildingInfo;
        public TextView houseType;
        public TextView rentType;
        public TextView rental;
        public TextView status;
    }

    /**
     * Must be called before a row can be tapped, since every row's click goes straight to this
     * callback.
     */
    public void setListViewCallback(ListViewCallback callback) {
        iCallback = callback;
    }

    public int getFangyuanStatus(int position) {
        // The row shown from preference data reports UPLOAD_FAILED_STATUS; every other row reports
        // its record's status.
        if (uploadingPosition == position) {
            return PublishStatus.UPLOAD_FAILED_STATUS;
        } else {
            return  publishedList.get(position).getStatus();
        }
    }

    /**
     * Returns the listing record's id even for the row shown from preference data.
     */
    public String getFangyuanId(int position) {
        return publishedList.get(position).getFyid();
    }

    public String getFailedReason(int position) {
        return publishedList.get(position).getFailedReason();
    }
}
