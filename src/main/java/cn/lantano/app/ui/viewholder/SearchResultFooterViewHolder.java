/*
 * Renders the search list's footer row as a bare, centred TextView with 8dp vertical padding.
 * newInstance builds that view through createView and wraps it in a holder. bindView casts the
 * bound item to SearchResultRecycleFooter and shows its message id as hint text. The constructor
 * casts the item view to TextView, so it must receive the view that createView returns.
 */
package cn.lantano.app.ui.viewholder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lantano.app.model.displayable.SearchResultRecycleFooter;
import cn.lantano.app.utils.DensityUtils;

/**
 * 房源搜索列表footer ViewHolder
 */
public class SearchResultFooterViewHolder extends BaseViewHolder {

    /**
     * Keyed to the footer model's class hash; ViewHolderFactory registers this value, so the
     * adapter's view type for footer items must equal it.
     */
    public static int VIEW_TYPE = SearchResultRecycleFooter.class.hashCode();
    /**
     * Read by reflection in ViewHolderFactory.getViewSpan, so it has to stay public and static.
     */
    public static int VIEW_COLUMN = 12;
    private SearchResultRecycleFooter searchResultRecycleFooter;
    private TextView tvLastRow;

    public SearchResultFooterViewHolder(View itemView) {
        super(itemView);
        tvLastRow = (TextView) itemView;
    }

    public static SearchResultFooterViewHolder newInstance(ViewGroup viewGroup) {
        return new SearchResultFooterViewHolder(createView(viewGroup));
    }

    public static View createView(ViewGroup parent) {
        TextView tvLastRow = new TextView(parent.getContext());
        tvLastRow.setPadding(0, DensityUtils.dp2px(parent.getContext(),8),
                0, DensityUtils.dp2px(parent.getContext(), 8));
        tvLastRow.setGravity(Gravity.CENTER);
        return tvLastRow;
    }


    @Override
    public void bindView(Object data) {
        this.searchResultRecycleFooter = (SearchResultRecycleFooter) data;
        updateUI();
    }

    private void updateUI() {

        tvLastRow.setBackgroundResource(android.R.color.transparent);
        // EMPTY_ID gives a blank hint; any other value is passed to setHint(int), so it has to be
        // a valid string resource id.
        if (searchResultRecycleFooter.getMessageId() == SearchResultRecycleFooter.EMPTY_ID) {
            tvLastRow.setHint("");
        } else {
            tvLastRow.setHint(searchResultRecycleFooter.getMessageId());
        }
    }

}
