/*
 * Connects the view fields of AddRoomActivity to the views of its layout and the save button to
 * saveRoomInfo, and releases them again. bind looks up each id in source through the finder, which
 * throws with the given description if the view is absent, and then casts the view to the field's
 * type. unbind nulls the same fields. The fields listed in bind and in unbind must stay in step
 * with each other and with the activity's annotated fields.
 */
package cn.lantano.app.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

/**
 * Implements the {@link ButterKnife.ViewBinder} for this activity, written by hand in the form
 * ButterKnife 7.0.1 generates (the build runs javac with -proc:none).
 */
public class AddRoomActivity$$ViewBinder<T extends AddRoomActivity>
		implements ButterKnife.ViewBinder<T> {
	/**
	 * Each pair of calls finds a view by id and casts it. The quoted string names the field only
	 * for the error message when a view is missing or has the wrong type.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The local variable view is reused for every lookup, and the type that castView casts to
		// is taken from the field being assigned.
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
		target.imageContainer = finder.castView(view, R.id.image_container, "field 'imageContainer'");
		view = finder.findRequiredView(source, R.id.pub_room_type, "field 'roomType'");
		target.roomType = finder.castView(view, R.id.pub_room_type, "field 'roomType'");
		view = finder.findRequiredView(source, R.id.pub_room_area, "field 'roomArea'");
		target.roomArea = finder.castView(view, R.id.pub_room_area, "field 'roomArea'");
		view = finder.findRequiredView(source, R.id.pub_room_direction, "field 'roomDirection'");
		target.roomDirection = finder.castView(view, R.id.pub_room_direction, "field 'roomDirection'");
		view = finder.findRequiredView(source, R.id.pub_bed_type, "field 'bedType'");
		target.bedType = finder.castView(view, R.id.pub_bed_type, "field 'bedType'");
		view = finder.findRequiredView(source, R.id.rent_type_info, "field 'rentTypeInfo'");
		target.rentTypeInfo = finder.castView(view, R.id.rent_type_info, "field 'rentTypeInfo'");
		view = finder.findRequiredView(source, R.id.pub_room_rental, "field 'roomRental'");
		target.roomRental = finder.castView(view, R.id.pub_room_rental, "field 'roomRental'");
		view = finder.findRequiredView(source, R.id.pub_room_available_time, "field 'roomAvailableTime'");
		target.roomAvailableTime = finder.castView(view, R.id.pub_room_available_time, "field 'roomAvailableTime'");
		view = finder.findRequiredView(source, R.id.pub_closet, "field 'closet'");
		target.closet = finder.castView(view, R.id.pub_closet, "field 'closet'");
		view = finder.findRequiredView(source, R.id.pub_desk, "field 'desk'");
		target.desk = finder.castView(view, R.id.pub_desk, "field 'desk'");
		view = finder.findRequiredView(source, R.id.pub_airconditioner, "field 'airconditioner'");
		target.airconditioner = finder.castView(view, R.id.pub_airconditioner, "field 'airconditioner'");
		view = finder.findRequiredView(source, R.id.pub_private_tv, "field 'privateTv'");
		target.privateTv = finder.castView(view, R.id.pub_private_tv, "field 'privateTv'");
		view = finder.findRequiredView(source, R.id.pub_bay_window, "field 'bayWindow'");
		target.bayWindow = finder.castView(view, R.id.pub_bay_window, "field 'bayWindow'");
		view = finder.findRequiredView(source, R.id.pub_balcony, "field 'balcony'");
		target.balcony = finder.castView(view, R.id.pub_balcony, "field 'balcony'");
		view = finder.findRequiredView(source, R.id.pub_private_bathroom, "field 'privateBathroom'");
		target.privateBathroom = finder.castView(view, R.id.pub_private_bathroom, "field 'privateBathroom'");
		view = finder.findRequiredView(source, R.id.pub_private_water_heater, "field 'privateWaterHeater'");
		target.privateWaterHeater = finder.castView(view, R.id.pub_private_water_heater, "field 'privateWaterHeater'");
		// The save button is only looked up, not kept in a field. Its listener is debouncing, so a
		// second quick tap is ignored until the first click has been handled.
		view = finder.findRequiredView(source, R.id.save_room_button, "method 'saveRoomInfo'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				// p0 is the clicked button, passed on as the View argument of saveRoomInfo.
				target.saveRoomInfo(p0);
			}
		});
	}

	/**
	 * Clears every field that bind set, so the activity holds no views after unbinding. The click
	 * listener stays on the button itself.
	 */
	@Override
	public void unbind(T target) {
		target.toolbar = null;
		target.imageContainer = null;
		target.roomType = null;
		target.roomArea = null;
		target.roomDirection = null;
		target.bedType = null;
		target.rentTypeInfo = null;
		target.roomRental = null;
		target.roomAvailableTime = null;
		target.closet = null;
		target.desk = null;
		target.airconditioner = null;
		target.privateTv = null;
		target.bayWindow = null;
		target.balcony = null;
		target.privateBathroom = null;
		target.privateWaterHeater = null;
	}
}
