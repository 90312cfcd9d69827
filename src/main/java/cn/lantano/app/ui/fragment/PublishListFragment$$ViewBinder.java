/*
 * Wires the fragment's views once its layout is inflated. bind finds the draft card and the
 * published list by id and stores them in the target's fields; ButterKnife's required lookup
 * throws if either id is absent. It also makes the publish button call publishNew, and unbind
 * clears the two fields.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class PublishListFragment$$ViewBinder<T extends cn.lantano.app.ui.fragment.PublishListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.unpublished, "field 'unPublished'");
    target.unPublished = finder.castView(view, R.id.unpublished, "field 'unPublished'");
    view = finder.findRequiredView(source, R.id.published_list, "field 'publishedList'");
    target.publishedList = finder.castView(view, R.id.published_list, "field 'publishedList'");
    // The button is not kept in a field; only its debouncing click listener is attached, and that
    // listener drops repeat clicks that come in quick succession.
    view = finder.findRequiredView(source, R.id.publish_btn, "method 'publishNew'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.publishNew();
        }
      });
  }

  @Override public void unbind(T target) {
    target.unPublished = null;
    target.publishedList = null;
  }
}
