/*
 * Gives callers one object that forwards data and state calls to a SearchResultRecyclerAdapter;
 * when that adapter is null every call does nothing. setData replaces the results and addData
 * appends them, neither refreshing the view. The state methods set the footer and refresh the view
 * through the adapter, so data calls should be followed by one of them or by notifyDataSetChanged.
 */
package cn.lantano.app.ui.adapter;

import java.util.List;

public class SearchResultWrapper {
    private SearchResultRecyclerAdapter appendableRecyclerAdapter;

    public SearchResultWrapper(SearchResultRecyclerAdapter appendableRecyclerAdapter) {
        this.appendableRecyclerAdapter = appendableRecyclerAdapter;
    }

    /**
     * Replaces all results with the given list plus the footer; a null list leaves only the
     * footer.
     */
    public void setData(List mItems) {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.setItems(mItems);
        }
    }

    /**
     * Appends to the current results, keeping the footer last.
     */
    public void addData(List mItems) {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.addItems(mItems);
        }
    }

    public void notifyDataSetChanged() {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An append error is ignored by the adapter when it holds no results.
     */
    public void onError(AdapterStatus adapterStatus, int messageResId, RetryCallback callback) {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.onError(adapterStatus, messageResId, callback);
        }
    }

    /**
     * With no results this shows the empty state instead.
     */
    public void onLoadComplete() {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.onLoadComplete();
        }
    }


    public void onEmpty() {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.onEmpty();
        }
    }

    public void onRefreshing() {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.onRefreshing();
        }
    }

    public void onAppending() {
        if (appendableRecyclerAdapter != null) {
            appendableRecyclerAdapter.onAppending();
        }
    }

    /**
     * Error values tell the footer whether a refresh or an append failed; the adapter ignores
     * ERROR_ON_APPEND when it has no results.
     */
    public enum AdapterStatus {
        HAS_MORE, HAS_NO_MORE, ERROR_ON_REFRESH, ERROR_ON_APPEND, EMPTY
    }

    public interface RetryCallback {
        public void retry();
    }
}
