package cn.lantano.app.ui.misc;

import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling for a RecyclerView whose layout manager the subclass reads. onDownScrolling
 * means the user moves further down the list (dy > 0), onUpScrolling back towards the top.
 * onLoadMore is called once when a downward scroll reaches the last VISIBLE_THRESHOLD items; it is
 * armed again when the item count changes or the end leaves the threshold. A shrinking count (a
 * refresh) restarts the page number at 1.
 */
public abstract class BaseRecyclerViewEndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            onDownScrolling();
        } else if (dy < 0) {
            onUpScrolling();
        }
        int total = getItemCount();
        if (total != previousTotal) {
            if (total < previousTotal) {
                currentPage = 1;
            }
            previousTotal = total;
            loading = false;
        }
        if (findLastVisibleItemPosition() < total - 1 - VISIBLE_THRESHOLD) {
            loading = false;
        } else if (!loading && dy > 0) {
            loading = true;
            onLoadMore(++currentPage, total);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract void onUpScrolling();

    public abstract void onDownScrolling();

    public abstract int findFirstVisibleItemPosition();

    public abstract int findLastVisibleItemPosition();

    public abstract int getItemCount();
}
