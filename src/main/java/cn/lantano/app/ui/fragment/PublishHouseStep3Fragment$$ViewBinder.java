/*
 * Connects each view field of PublishHouseStep3Fragment to the widget with the matching id in a
 * view tree, and later clears those fields. bind looks up every id in the given source and casts
 * the result to the field's declared type, covering the rent-type switch and its detail panel, the
 * rent and date inputs, three spinners and the facility check boxes. unbind sets each of those
 * same fields back to null. The fragment calls these through ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView, so the fields are usable only between those two calls.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.lantano.app.R;

public class PublishHouseStep3Fragment$$ViewBinder<T extends PublishHouseStep3Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The source must be the inflated step-3 layout. Every id here is required, so an id missing
   * from the layout stops binding with an error that names the field. Fields assigned before the
   * failure stay assigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is used only to name the field in that error message.
    view = finder.findRequiredView(source, R.id.pub_rent_type, "field 'rentType'");
    // castView converts the found view to the type of the field it is assigned to. If the fragment
    // changes a field's type, the widget in the layout must still match that type, or binding
    // fails at this point.
    target.rentType = finder.castView(view, R.id.pub_rent_type, "field 'rentType'");
    view = finder.findRequiredView(source, R.id.rent_type_info, "field 'rentTypeInfo'");
    target.rentTypeInfo = finder.castView(view, R.id.rent_type_info, "field 'rentTypeInfo'");
    view = finder.findRequiredView(source, R.id.pub_rental, "field 'rental'");
    target.rental = finder.castView(view, R.id.pub_rental, "field 'rental'");
    view = finder.findRequiredView(source, R.id.pub_available_time, "field 'availableTime'");
    target.availableTime = finder.castView(view, R.id.pub_available_time, "field 'availableTime'");
    view = finder.findRequiredView(source, R.id.pub_deposit_type, "field 'depositType'");
    target.depositType = finder.castView(view, R.id.pub_deposit_type, "field 'depositType'");
    view = finder.findRequiredView(source, R.id.pub_pay_type, "field 'payType'");
    target.payType = finder.castView(view, R.id.pub_pay_type, "field 'payType'");
    view = finder.findRequiredView(source, R.id.pub_least_period, "field 'leastPeriod'");
    target.leastPeriod = finder.castView(view, R.id.pub_least_period, "field 'leastPeriod'");
    // From here to the end of bind, each pair binds one facility check box. The fragment reads and
    // restores all of them as plain booleans.
    view = finder.findRequiredView(source, R.id.pub_fridge, "field 'fridge'");
    target.fridge = finder.castView(view, R.id.pub_fridge, "field 'fridge'");
    view = finder.findRequiredView(source, R.id.pub_tv, "field 'tv'");
    target.tv = finder.castView(view, R.id.pub_tv, "field 'tv'");
    view = finder.findRequiredView(source, R.id.pub_washing_machine, "field 'washingMachine'");
    target.washingMachine = finder.castView(view, R.id.pub_washing_machine, "field 'washingMachine'");
    view = finder.findRequiredView(source, R.id.pub_water_heater, "field 'waterHeater'");
    target.waterHeater = finder.castView(view, R.id.pub_water_heater, "field 'waterHeater'");
    view = finder.findRequiredView(source, R.id.pub_network, "field 'network'");
    target.network = finder.castView(view, R.id.pub_network, "field 'network'");
    view = finder.findRequiredView(source, R.id.pub_sofa, "field 'sofa'");
    target.sofa = finder.castView(view, R.id.pub_sofa, "field 'sofa'");
    view = finder.findRequiredView(source, R.id.pub_dining_table, "field 'diningTable'");
    target.diningTable = finder.castView(view, R.id.pub_dining_table, "field 'diningTable'");
    view = finder.findRequiredView(source, R.id.pub_microwave_oven, "field 'microwaveOven'");
    target.microwaveOven = finder.castView(view, R.id.pub_microwave_oven, "field 'microwaveOven'");
    view = finder.findRequiredView(source, R.id.pub_gas_cooker, "field 'gasCooker'");
    target.gasCooker = finder.castView(view, R.id.pub_gas_cooker, "field 'gasCooker'");
    view = finder.findRequiredView(source, R.id.pub_smoke_exhauster, "field 'smokeExhauster'");
    target.smokeExhauster = finder.castView(view, R.id.pub_smoke_exhauster, "field 'smokeExhauster'");
    view = finder.findRequiredView(source, R.id.pub_lift, "field 'lift'");
    target.lift = finder.castView(view, R.id.pub_lift, "field 'lift'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no widget references after its view is
   * destroyed. Any use of these fields after this call throws a NullPointerException until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.rentType = null;
    target.rentTypeInfo = null;
    target.rental = null;
    target.availableTime = null;
    target.depositType = null;
    target.payType = null;
    target.leastPeriod = null;
    target.fridge = null;
    target.tv = null;
    target.washingMachine = null;
    target.waterHeater = null;
    target.network = null;
    target.sofa = null;
    target.diningTable = null;
    target.microwaveOven = null;
    target.gasCooker = null;
    target.smokeExhauster = null;
    target.lift = null;
  }
}
