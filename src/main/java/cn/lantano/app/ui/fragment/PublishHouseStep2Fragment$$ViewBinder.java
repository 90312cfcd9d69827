/*
 * Binds twelve form views from a layout source to the fragment's fields and clears them again.
 * bind looks up each view by id and casts it to the field's type. unbind sets every one of those
 * fields back to null. Only the estate-name view also gets a click handler here.
 */
package cn.lantano.app.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

public class PublishHouseStep2Fragment$$ViewBinder<T extends PublishHouseStep2Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so every
    // id below must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.pub_loupan_name, "field 'loupanName' and method 'inputLoupanName'");
    target.loupanName = finder.castView(view, R.id.pub_loupan_name, "field 'loupanName'");
    // ButterKnife's debouncing listener forwards the tap to inputLoupanName, which opens the
    // estate-name picker. None of the other views gets a listener in this binder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputLoupanName(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pub_house_type, "field 'houseType'");
    target.houseType = finder.castView(view, R.id.pub_house_type, "field 'houseType'");
    view = finder.findRequiredView(source, R.id.pub_house_direction, "field 'houseDirection'");
    target.houseDirection = finder.castView(view, R.id.pub_house_direction, "field 'houseDirection'");
    view = finder.findRequiredView(source, R.id.pub_building_area, "field 'buildingArea'");
    target.buildingArea = finder.castView(view, R.id.pub_building_area, "field 'buildingArea'");
    view = finder.findRequiredView(source, R.id.pub_floor_type, "field 'floorType'");
    target.floorType = finder.castView(view, R.id.pub_floor_type, "field 'floorType'");
    view = finder.findRequiredView(source, R.id.pub_floor_lower, "field 'floorLower'");
    target.floorLower = finder.castView(view, R.id.pub_floor_lower, "field 'floorLower'");
    view = finder.findRequiredView(source, R.id.pub_floor_segment, "field 'floorSegment'");
    target.floorSegment = finder.castView(view, R.id.pub_floor_segment, "field 'floorSegment'");
    view = finder.findRequiredView(source, R.id.pub_floor_upper, "field 'floorUpper'");
    target.floorUpper = finder.castView(view, R.id.pub_floor_upper, "field 'floorUpper'");
    view = finder.findRequiredView(source, R.id.pub_total_floor, "field 'totalFloor'");
    target.totalFloor = finder.castView(view, R.id.pub_total_floor, "field 'totalFloor'");
    view = finder.findRequiredView(source, R.id.pub_house_building, "field 'houseBuilding'");
    target.houseBuilding = finder.castView(view, R.id.pub_house_building, "field 'houseBuilding'");
    view = finder.findRequiredView(source, R.id.pub_house_unit, "field 'houseUnit'");
    target.houseUnit = finder.castView(view, R.id.pub_house_unit, "field 'houseUnit'");
    view = finder.findRequiredView(source, R.id.pub_house_apartment, "field 'houseApartment'");
    target.houseApartment = finder.castView(view, R.id.pub_house_apartment, "field 'houseApartment'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is nulled here, so the fragment must not touch these views after
    // unbind until bind runs again.
    target.loupanName = null;
    target.houseType = null;
    target.houseDirection = null;
    target.buildingArea = null;
    target.floorType = null;
    target.floorLower = null;
    target.floorSegment = null;
    target.floorUpper = null;
    target.totalFloor = null;
    target.houseBuilding = null;
    target.houseUnit = null;
    target.houseApartment = null;
  }
}
