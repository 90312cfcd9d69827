/*
 * Connects AccountInfoActivity to its layout for ButterKnife. bind looks up six views by id, casts
 * them into the activity's package-visible fields, and attaches click handlers to four wrapper
 * views that forward to the activity's edit methods. unbind clears only the view fields. Each
 * description string names the field or method in the error raised when a required view is
 * missing.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class AccountInfoActivity$$ViewBinder<T extends AccountInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up and then cast under the same id, so a view of the wrong type fails at
   * the cast with that field named.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.profile_photo, "field 'profilePhoto'");
    target.profilePhoto = finder.castView(view, R.id.profile_photo, "field 'profilePhoto'");
    view = finder.findRequiredView(source, R.id.profile_mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.profile_mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'name'");
    target.name = finder.castView(view, R.id.profile_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.profile_gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.profile_gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.profile_job, "field 'job'");
    target.job = finder.castView(view, R.id.profile_job, "field 'job'");
    view = finder.findRequiredView(source, R.id.profile_photo_wrap, "method 'changeUserPhoto'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap calls
    // changeUserPhoto once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.changeUserPhoto(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_name_wrap, "method 'modifyName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modifyName(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_gender_wrap, "method 'modifyGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modifyGender(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_job_wrap, "method 'modifyJob'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.modifyJob(p0);
      }
    });
  }

  /**
   * The listeners set in bind stay on the views; only the field references are released.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.profilePhoto = null;
    target.mobile = null;
    target.name = null;
    target.gender = null;
    target.job = null;
  }
}
