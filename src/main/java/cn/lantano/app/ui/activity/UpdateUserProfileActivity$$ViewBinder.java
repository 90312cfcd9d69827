/*
 * Connects UpdateUserProfileActivity to its layout. bind finds each required view by id in source,
 * casts it into the target's field, and attaches debouncing click listeners that call
 * setGenderMale, setGenderFemale or submitChange. All seven view fields are bound whichever
 * editing mode the activity picks later, so the layout must contain every id or binding fails.
 * unbind nulls those seven fields but leaves the listeners attached.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class UpdateUserProfileActivity$$ViewBinder<T extends UpdateUserProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.edittext_wrap, "field 'edittextWrap'");
    target.edittextWrap = finder.castView(view, R.id.edittext_wrap, "field 'edittextWrap'");
    view = finder.findRequiredView(source, R.id.profile_name, "field 'profileName'");
    target.profileName = finder.castView(view, R.id.profile_name, "field 'profileName'");
    // The gender_wrap container is bound into the field named profileGender, which the activity
    // hides or shows as a whole.
    view = finder.findRequiredView(source, R.id.gender_wrap, "field 'profileGender'");
    target.profileGender = finder.castView(view, R.id.gender_wrap, "field 'profileGender'");
    view = finder.findRequiredView(source, R.id.gender_male, "field 'genderMale' and method 'setGenderMale'");
    target.genderMale = finder.castView(view, R.id.gender_male, "field 'genderMale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGenderMale(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gender_female, "field 'genderFemale' and method 'setGenderFemale'");
    target.genderFemale = finder.castView(view, R.id.gender_female, "field 'genderFemale'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setGenderFemale(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.profile_job, "field 'profileJob'");
    target.profileJob = finder.castView(view, R.id.profile_job, "field 'profileJob'");
    // submit_btn is wired only for its click; no field holds it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'submitChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submitChange(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.edittextWrap = null;
    target.profileName = null;
    target.profileGender = null;
    target.genderMale = null;
    target.genderFemale = null;
    target.profileJob = null;
  }
}
