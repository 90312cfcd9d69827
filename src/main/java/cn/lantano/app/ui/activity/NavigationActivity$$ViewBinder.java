/*
 * Wires NavigationActivity to its layout. bind looks up the toolbar and three tab cover views and
 * stores them in the activity's fields. It then attaches click handlers to the three tab buttons
 * that call showFragment1, showFragment2 and showFragment3 on the target. unbind resets those four
 * fields to null.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class NavigationActivity$$ViewBinder<T extends NavigationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView casts to the field's type, Toolbar here, and names the field in its error if the
    // view has another type.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tab_btn_1_cover, "field 'tabBtn1Cover'");
    target.tabBtn1Cover = view;
    view = finder.findRequiredView(source, R.id.tab_btn_2_cover, "field 'tabBtn2Cover'");
    target.tabBtn2Cover = view;
    view = finder.findRequiredView(source, R.id.tab_btn_3_cover, "field 'tabBtn3Cover'");
    target.tabBtn3Cover = view;
    view = finder.findRequiredView(source, R.id.tab_btn_1, "method 'showFragment1'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap on a tab triggers
    // one page change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showFragment1(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_btn_2, "method 'showFragment2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showFragment2(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tab_btn_3, "method 'showFragment3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.showFragment3(p0);
      }
    });
  }

  /**
   * Only the bound fields are reset here; the click listeners set in bind stay attached to their
   * buttons.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tabBtn1Cover = null;
    target.tabBtn2Cover = null;
    target.tabBtn3Cover = null;
  }
}
