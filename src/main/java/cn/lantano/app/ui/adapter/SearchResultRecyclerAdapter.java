/*
 * Keeps one footer object as the last item of the recycler list and sets its state (refreshing,
 * appending, complete, empty or error) while result pages are set or appended. Because the footer
 * is always present, an item count of 1 means there are no results. setItems and addItems only
 * replace the list, so the view updates on a later notifyDataSetChanged, which each state method
 * calls.
 */
package cn.lantano.app.ui.adapter;

import cn.lantano.app.model.displayable.SearchResultRecycleFooter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRecyclerAdapter extends URecyclerAdapter {
    private SearchResultRecycleFooter searchResultRecycleFooter = new SearchResultRecycleFooter();

    public SearchResultRecyclerAdapter() {
        // Starts with only the footer, so it can show a state before any results arrive.
        setItems(new ArrayList());
    }

    @Override
    public void setItems(List mItems) {
        // Builds a new list, so the caller's list is not changed by adding the footer.
        List items = new ArrayList();
        if (mItems != null) {
            items.addAll(mItems);
        }
        items.add(searchResultRecycleFooter);
        super.setItems(items);
    }

    public void addItems(List mItems) {
        List items = new ArrayList(getItems());
        // The footer is taken out before appending and put back after, so it stays last: two
        // results plus the footer, then three added, give five results plus the footer.
        items.remove(searchResultRecycleFooter);
        if (mItems != null) {
            items.addAll(mItems);
        }
        items.add(searchResultRecycleFooter);
        super.setItems(items);
    }

    public void onError(SearchResultWrapper.AdapterStatus adapterStatus, int messageResId, SearchResultWrapper.RetryCallback callback) {
        // With only the footer present, an append error is ignored and the footer keeps its
        // current state.
        if (getItemCount() == 1 && adapterStatus == SearchResultWrapper.AdapterStatus.ERROR_ON_APPEND) {
        } else {
            searchResultRecycleFooter.onError(adapterStatus, messageResId);
            notifyDataSetChanged();
        }
    }

    public void onLoadComplete() {
        // Finishing a load with no results shows the empty state instead of the complete state.
        if (getItemCount() == 1) {
            onEmpty();
        } else {
            searchResultRecycleFooter.onLoadComplete();
            notifyDataSetChanged();
        }
    }

    public void onEmpty() {
        searchResultRecycleFooter.onEmpty();
        notifyDataSetChanged();
    }

    public void onRefreshing() {
        searchResultRecycleFooter.onRefreshing();
        notifyDataSetChanged();
    }

    public void onAppending() {
        searchResultRecycleFooter.onAppending();
        notifyDataSetChanged();
    }
}
