/*
 * Connects HouseDetailActivity's view fields to the views of its content layout and wires its call
 * button. bind looks up each view by id through the finder, casts it to the type of the field it
 * fills, and attaches a click listener to call_button that forwards to onClickCallBtn. unbind sets
 * back to null each field that bind filled. The two methods list the same fields, and that pairing
 * has to be kept: a field added to only one of them is either never filled or never released.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

/**
 * T is bounded by HouseDetailActivity, so the code can write the activity's package-private fields
 * directly. A subclass of the activity is accepted as the target too.
 */
public class HouseDetailActivity$$ViewBinder<T extends cn.lantano.app.ui.activity.HouseDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides where views are looked up, and source is the object searched. When
   * ButterKnife.bind(activity) is called, both source and target are that activity. The quoted
   * description only shows up in the exception message when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with the id exists. A layout that lacks any of these
    // ids therefore makes bind stop at that id: fields assigned above it stay set and all fields
    // below it stay null.
    view = finder.findRequiredView(source, R.id.house_tag, "field 'house_tag'");
    // castView converts the found view to the field's declared type, which Java infers from the
    // assignment target. If the view has another class, it throws with the description, so
    // changing a field's type means changing the layout's view class as well.
    target.house_tag = finder.castView(view, R.id.house_tag, "field 'house_tag'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.coordinator_layout, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.coordinator_layout, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // statusBar is declared as a plain View, so it takes the found view as it is, without a cast.
    target.statusBar = view;
    view = finder.findRequiredView(source, R.id.appbar, "field 'appbar'");
    target.appbar = finder.castView(view, R.id.appbar, "field 'appbar'");
    view = finder.findRequiredView(source, R.id.slider, "field 'slider'");
    target.slider = finder.castView(view, R.id.slider, "field 'slider'");
    view = finder.findRequiredView(source, R.id.rooms_wrap, "field 'roomsWrap'");
    target.roomsWrap = finder.castView(view, R.id.rooms_wrap, "field 'roomsWrap'");
    view = finder.findRequiredView(source, R.id.call_button_container, "field 'callButtonContainer'");
    target.callButtonContainer = finder.castView(view, R.id.call_button_container, "field 'callButtonContainer'");
    view = finder.findRequiredView(source, R.id.network_tip, "field 'networkTip'");
    target.networkTip = finder.castView(view, R.id.network_tip, "field 'networkTip'");
    view = finder.findRequiredView(source, R.id.loupan_name, "field 'loupanName'");
    target.loupanName = finder.castView(view, R.id.loupan_name, "field 'loupanName'");
    view = finder.findRequiredView(source, R.id.district, "field 'district'");
    target.district = finder.castView(view, R.id.district, "field 'district'");
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = finder.castView(view, R.id.price, "field 'price'");
    view = finder.findRequiredView(source, R.id.detail_renter_name, "field 'renterName'");
    target.renterName = finder.castView(view, R.id.detail_renter_name, "field 'renterName'");
    view = finder.findRequiredView(source, R.id.renter_type, "field 'renterType'");
    target.renterType = finder.castView(view, R.id.renter_type, "field 'renterType'");
    view = finder.findRequiredView(source, R.id.publish_time, "field 'publishTime'");
    target.publishTime = finder.castView(view, R.id.publish_time, "field 'publishTime'");
    // The layout id certification fills the field mobCertify. Each description names the Java
    // field rather than the id, so error messages point at the field.
    view = finder.findRequiredView(source, R.id.certification, "field 'mobCertify'");
    target.mobCertify = finder.castView(view, R.id.certification, "field 'mobCertify'");
    view = finder.findRequiredView(source, R.id.renter_portrait, "field 'renterPortrait'");
    target.renterPortrait = finder.castView(view, R.id.renter_portrait, "field 'renterPortrait'");
    view = finder.findRequiredView(source, R.id.house_type, "field 'houseType'");
    target.houseType = finder.castView(view, R.id.house_type, "field 'houseType'");
    view = finder.findRequiredView(source, R.id.building_area, "field 'buildingArea'");
    target.buildingArea = finder.castView(view, R.id.building_area, "field 'buildingArea'");
    view = finder.findRequiredView(source, R.id.house_direction, "field 'houseDirection'");
    target.houseDirection = finder.castView(view, R.id.house_direction, "field 'houseDirection'");
    view = finder.findRequiredView(source, R.id.house_floor, "field 'houseFloor'");
    target.houseFloor = finder.castView(view, R.id.house_floor, "field 'houseFloor'");
    view = finder.findRequiredView(source, R.id.rent_type, "field 'rentType'");
    target.rentType = finder.castView(view, R.id.rent_type, "field 'rentType'");
    view = finder.findRequiredView(source, R.id.pay_method, "field 'payMethod'");
    target.payMethod = finder.castView(view, R.id.pay_method, "field 'payMethod'");
    view = finder.findRequiredView(source, R.id.available_time_wrap, "field 'availableTimeWrap'");
    target.availableTimeWrap = finder.castView(view, R.id.available_time_wrap, "field 'availableTimeWrap'");
    view = finder.findRequiredView(source, R.id.available_time, "field 'availableTime'");
    target.availableTime = finder.castView(view, R.id.available_time, "field 'availableTime'");
    view = finder.findRequiredView(source, R.id.least_period, "field 'leastPeriod'");
    target.leastPeriod = finder.castView(view, R.id.least_period, "field 'leastPeriod'");
    view = finder.findRequiredView(source, R.id.fangyuan_number, "field 'fangyuanNumber'");
    target.fangyuanNumber = finder.castView(view, R.id.fangyuan_number, "field 'fangyuanNumber'");
    view = finder.findRequiredView(source, R.id.detail_none, "field 'detailNone'");
    target.detailNone = finder.castView(view, R.id.detail_none, "field 'detailNone'");
    view = finder.findRequiredView(source, R.id.detail_fridge, "field 'detailFridge'");
    target.detailFridge = finder.castView(view, R.id.detail_fridge, "field 'detailFridge'");
    view = finder.findRequiredView(source, R.id.detail_network, "field 'detailNetwork'");
    target.detailNetwork = finder.castView(view, R.id.detail_network, "field 'detailNetwork'");
    view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.detail_tv, "field 'detailTv'");
    view = finder.findRequiredView(source, R.id.detail_heater, "field 'detailHeater'");
    target.detailHeater = finder.castView(view, R.id.detail_heater, "field 'detailHeater'");
    view = finder.findRequiredView(source, R.id.detail_microwave, "field 'detailMicrowave'");
    target.detailMicrowave = finder.castView(view, R.id.detail_microwave, "field 'detailMicrowave'");
    view = finder.findRequiredView(source, R.id.detail_water_heater, "field 'detailWaterHeater'");
    target.detailWaterHeater = finder.castView(view, R.id.detail_water_heater, "field 'detailWaterHeater'");
    view = finder.findRequiredView(source, R.id.detail_washing_machine, "field 'detailWashingMachine'");
    target.detailWashingMachine = finder.castView(view, R.id.detail_washing_machine, "field 'detailWashingMachine'");
    view = finder.findRequiredView(source, R.id.detail_dining_table, "field 'detailDiningTable'");
    target.detailDiningTable = finder.castView(view, R.id.detail_dining_table, "field 'detailDiningTable'");
    view = finder.findRequiredView(source, R.id.detail_sofa, "field 'detailSofa'");
    target.detailSofa = finder.castView(view, R.id.detail_sofa, "field 'detailSofa'");
    view = finder.findRequiredView(source, R.id.detail_gas_cooker, "field 'detailGasCooker'");
    target.detailGasCooker = finder.castView(view, R.id.detail_gas_cooker, "field 'detailGasCooker'");
    view = finder.findRequiredView(source, R.id.detail_smoke_exhauster, "field 'detailSmokeExhauster'");
    target.detailSmokeExhauster = finder.castView(view, R.id.detail_smoke_exhauster, "field 'detailSmokeExhauster'");
    view = finder.findRequiredView(source, R.id.detail_lift, "field 'detailLift'");
    target.detailLift = finder.castView(view, R.id.detail_lift, "field 'detailLift'");
    // call_button has no field. Its view is fetched only so a listener can be attached, which is
    // why the description names the method instead.
    view = finder.findRequiredView(source, R.id.call_button, "method 'onClickCallBtn'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a posted
    // runnable. A quick double tap therefore reaches onClickCallBtn once, not twice, and sends one
    // contact request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Passes the clicked view on. target can be used in this inner class because it is a final
        // parameter of bind.
        target.onClickCallBtn(p0);
      }
    });
  }

  /**
   * Clears each field that bind filled, so the activity stops holding view references. Code that
   * reads these fields afterwards gets null. The listener on call_button is not a field, so
   * nothing about it is cleared here.
   */
  @Override public void unbind(T target) {
    target.house_tag = null;
    target.toolbar = null;
    target.header = null;
    target.coordinatorLayout = null;
    target.scrollview = null;
    target.statusBar = null;
    target.appbar = null;
    target.slider = null;
    target.roomsWrap = null;
    target.callButtonContainer = null;
    target.networkTip = null;
    target.loupanName = null;
    target.district = null;
    target.price = null;
    target.renterName = null;
    target.renterType = null;
    target.publishTime = null;
    target.mobCertify = null;
    target.renterPortrait = null;
    target.houseType = null;
    target.buildingArea = null;
    target.houseDirection = null;
    target.houseFloor = null;
    target.rentType = null;
    target.payMethod = null;
    target.availableTimeWrap = null;
    target.availableTime = null;
    target.leastPeriod = null;
    target.fangyuanNumber = null;
    target.detailNone = null;
    target.detailFridge = null;
    target.detailNetwork = null;
    target.detailTv = null;
    target.detailHeater = null;
    target.detailMicrowave = null;
    target.detailWaterHeater = null;
    target.detailWashingMachine = null;
    target.detailDiningTable = null;
    target.detailSofa = null;
    target.detailGasCooker = null;
    target.detailSmokeExhauster = null;
    target.detailLift = null;
  }
}
