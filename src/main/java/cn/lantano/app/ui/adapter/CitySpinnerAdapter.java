/*
 * Feeds a Spinner from a list of city names that setCityList replaces as a whole. The closed view
 * and the drop-down rows both go through bind and differ only in the platform layout they inflate.
 */
package cn.lantano.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * City names for the toolbar spinner. It holds no Context: rows are built from the parent's.
 */
public class CitySpinnerAdapter extends BaseAdapter {
    private List<String> mCityList = new ArrayList<>();

    public void setCityList(List<String> cityList) {
        // The caller's list is kept itself, not copied, so later changes to it appear after the
        // next notify. The list must not be null, because getCount calls size() on it.
        mCityList = cityList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(mCityList.get(position));
        return convertView;
    }
}
