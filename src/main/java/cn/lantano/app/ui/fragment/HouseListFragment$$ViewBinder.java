/*
 * Copies six view references from an inflated HouseListFragment layout into the fragment's
 * matching fields, and clears them again. bind looks each view up by its id with findRequiredView,
 * whose description string names the field if the view is missing, and castView then converts it
 * to the field's type. unbind sets the same six fields back to null, so the fragment stops holding
 * views that have been torn down.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.lantano.app.R;

public class HouseListFragment$$ViewBinder<T extends cn.lantano.app.ui.fragment.HouseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandtab_view, "field 'expandTabView'");
    target.expandTabView = finder.castView(view, R.id.expandtab_view, "field 'expandTabView'");
    view = finder.findRequiredView(source, R.id.search_result, "field 'searchResultView'");
    target.searchResultView = finder.castView(view, R.id.search_result, "field 'searchResultView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_view, "field 'swipeRefreshView'");
    target.swipeRefreshView = finder.castView(view, R.id.swipe_refresh_view, "field 'swipeRefreshView'");
    view = finder.findRequiredView(source, R.id.progress_wrap, "field 'progressWrap'");
    target.progressWrap = finder.castView(view, R.id.progress_wrap, "field 'progressWrap'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
    target.progressText = finder.castView(view, R.id.progress_text, "field 'progressText'");
  }

  /**
   * Clears exactly the fields that bind sets; a field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.expandTabView = null;
    target.searchResultView = null;
    target.swipeRefreshView = null;
    target.progressWrap = null;
    target.progressBar = null;
    target.progressText = null;
  }
}
