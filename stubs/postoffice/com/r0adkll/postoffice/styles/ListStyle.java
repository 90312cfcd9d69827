// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice.styles;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.r0adkll.postoffice.model.Design;

/** A list of rows; a tapped row is handed to the listener and closes the dialog. */
public class ListStyle implements Style, AdapterView.OnItemClickListener {
    private final ListView list;
    private final OnItemAcceptedListener listener;
    private Dialog dialog;

    private ListStyle(Context ctx, int dividerHeight, OnItemAcceptedListener listener, ListAdapter adapter) {
        this.listener = listener;
        list = new ListView(ctx);
        list.setDividerHeight(dividerHeight);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemAccepted(parent.getItemAtPosition(position), position);
        }
        dialog.dismiss();
    }

    @Override
    public View getContentView() {
        return list;
    }

    @Override
    public void applyDesign(Design design, int themeColor) {
    }

    @Override
    public void onButtonClicked(int which, DialogInterface dialog) {
    }

    @Override
    public void onDialogShow(Dialog dialog) {
        this.dialog = dialog;
    }

    public interface OnItemAcceptedListener<T> {
        void onItemAccepted(T item, int position);
    }

    public static class Builder {
        private final Context ctx;
        private int dividerHeight = 1;
        private OnItemAcceptedListener listener;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Builder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public <T> Builder setOnItemAcceptedListener(OnItemAcceptedListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public ListStyle build(ListAdapter adapter) {
            return new ListStyle(ctx, dividerHeight, listener, adapter);
        }
    }
}
