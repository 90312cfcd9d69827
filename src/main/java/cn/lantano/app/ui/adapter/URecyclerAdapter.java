/*
 * Backs a RecyclerView with a list of items of mixed classes, taking each item's view type from
 * its class and leaving holder creation, binding and span size to ViewHolderFactory and the
 * holders. Each holder gets a reference to this adapter when it is created.
 */
package cn.lantano.app.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.lantano.app.ui.viewholder.BaseViewHolder;
import cn.lantano.app.ui.viewholder.ViewHolderFactory;

import java.util.List;

public class URecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    List mItems;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        BaseViewHolder viewHolder = ViewHolderFactory.getViewHolder(viewGroup, i);
        viewHolder.setAdapter(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
        // The holder gets the whole list and its index and picks its own item.
        viewHolder.bindView(mItems, i);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so RecyclerView asks for no positions.
        return mItems == null ? 0 : mItems.size();
    }

    public List getItems(){
        return mItems;
    }

    public void setItems(List items) {
        // Only replaces the list; callers must notify the view for it to show the new items.
        this.mItems=items;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item of one class shares a view type, the class's hash code, which the factory
        // maps to a holder and to a span.
        return mItems.get(position).getClass().hashCode();
    }

    public int getItemViewSpan(int position) {
        return ViewHolderFactory.getViewSpan(getItemViewType(position));
    }
}
