/*
 * Wires a PublishHouseActivity to its inflated layout. bind looks up each view by resource id,
 * casts it to the type of the matching activity field and stores it. It also attaches debounced
 * click listeners that forward to the activity's next-button and start-button handlers.
 * ButterKnife.bind on the activity runs bind once after setContentView, and unbind clears the same
 * field references. Every lookup uses findRequiredView, so a layout missing any of these ids makes
 * binding fail rather than leaving a null field.
 */
package cn.lantano.app.ui.activity;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.ScrollableViewPager;

/**
 * The type parameter lets this binder serve subclasses of PublishHouseActivity too, since it only
 * touches fields and methods declared there.
 */
public class PublishHouseActivity$$ViewBinder<T extends PublishHouseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    // One view backs both the nextButton field and the onClickNextButton handler, so the found
    // view is cast for the field and then reused for the listener below.
    view = finder.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'onClickNextButton'");
    target.nextButton = finder.castView(view, R.id.next_button, "field 'nextButton'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not run the
    // page-advance check twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickNextButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.welcome_header, "field 'welcomeHeader'");
    target.welcomeHeader = finder.castView(view, R.id.welcome_header, "field 'welcomeHeader'");
    view = finder.findRequiredView(source, R.id.welcome_tailor, "field 'welcomeTailor'");
    target.welcomeTailor = finder.castView(view, R.id.welcome_tailor, "field 'welcomeTailor'");
    view = finder.findRequiredView(source, R.id.step_1_icon, "field 'step1Icon'");
    target.step1Icon = finder.castView(view, R.id.step_1_icon, "field 'step1Icon'");
    view = finder.findRequiredView(source, R.id.step_1_bar, "field 'step1Bar'");
    // The bar fields are declared as plain View, so the found view is assigned without a cast.
    target.step1Bar = view;
    view = finder.findRequiredView(source, R.id.step_2_icon, "field 'step2Icon'");
    target.step2Icon = finder.castView(view, R.id.step_2_icon, "field 'step2Icon'");
    view = finder.findRequiredView(source, R.id.step_2_bar, "field 'step2Bar'");
    target.step2Bar = view;
    view = finder.findRequiredView(source, R.id.step_3_icon, "field 'step3Icon'");
    target.step3Icon = finder.castView(view, R.id.step_3_icon, "field 'step3Icon'");
    view = finder.findRequiredView(source, R.id.step_3_bar, "field 'step3Bar'");
    target.step3Bar = view;
    view = finder.findRequiredView(source, R.id.step_4_icon, "field 'step4Icon'");
    target.step4Icon = finder.castView(view, R.id.step_4_icon, "field 'step4Icon'");
    view = finder.findRequiredView(source, R.id.step_1_text, "field 'step1Text'");
    target.step1Text = finder.castView(view, R.id.step_1_text, "field 'step1Text'");
    view = finder.findRequiredView(source, R.id.step_2_text, "field 'step2Text'");
    target.step2Text = finder.castView(view, R.id.step_2_text, "field 'step2Text'");
    view = finder.findRequiredView(source, R.id.step_3_text, "field 'step3Text'");
    target.step3Text = finder.castView(view, R.id.step_3_text, "field 'step3Text'");
    view = finder.findRequiredView(source, R.id.step_4_text, "field 'step4Text'");
    target.step4Text = finder.castView(view, R.id.step_4_text, "field 'step4Text'");
    // The start button has no field in the activity and only its click handler is bound, so unbind
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.pre_start_btn, "method 'onClickStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickStart(p0);
      }
    });
  }

  /**
   * Nulls every field set in bind so the activity no longer holds references to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pager = null;
    target.nextButton = null;
    target.welcomeHeader = null;
    target.welcomeTailor = null;
    target.step1Icon = null;
    target.step1Bar = null;
    target.step2Icon = null;
    target.step2Bar = null;
    target.step3Icon = null;
    target.step3Bar = null;
    target.step4Icon = null;
    target.step1Text = null;
    target.step2Text = null;
    target.step3Text = null;
    target.step4Text = null;
  }
}
