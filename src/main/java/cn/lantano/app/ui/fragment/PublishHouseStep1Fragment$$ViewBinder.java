/*
 * Assigns the four renter input views of the step one publish layout to
 * PublishHouseStep1Fragment's fields and nulls them again in unbind. Each lookup fails with its
 * quoted field name if the id is absent, and each view is cast to its field's type.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.SwitchView;

public class PublishHouseStep1Fragment$$ViewBinder<T extends PublishHouseStep1Fragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pub_renter_name, "field 'renterName'");
    target.renterName = finder.<EditText>castView(view, R.id.pub_renter_name, "field 'renterName'");

    view = finder.findRequiredView(source, R.id.pub_renter_gender, "field 'renterGender'");
    target.renterGender = finder.<SwitchView>castView(view, R.id.pub_renter_gender, "field 'renterGender'");

    view = finder.findRequiredView(source, R.id.pub_renter_tel, "field 'renterTel'");
    target.renterTel = finder.<EditText>castView(view, R.id.pub_renter_tel, "field 'renterTel'");

    view = finder.findRequiredView(source, R.id.pub_renter_type, "field 'renterType'");
    target.renterType = finder.<Spinner>castView(view, R.id.pub_renter_type, "field 'renterType'");
  }

  /**
   * Called from the fragment's unbind once its view is gone, so it stops referring to the
   * destroyed views.
   */
  @Override 
  public void unbind(T target) {
    target.renterName = null;
    target.renterGender = null;
    target.renterTel = null;
    target.renterType = null;
  }
}
