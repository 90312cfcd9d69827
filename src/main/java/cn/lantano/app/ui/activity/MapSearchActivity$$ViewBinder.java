/*
 * Binds the activity's views to its fields and click handlers once its layout is set. bind looks
 * up each required view by resource id and casts it into the matching field on the target. For
 * views with a handler it attaches a debounced click listener that calls the target's method,
 * passing the tapped view. unbind nulls the same fields. bind must run after the layout is
 * inflated, because every lookup is required and the description string names the field or method
 * in the error reported for a missing view.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

import com.baidu.mapapi.map.MapView;

public class MapSearchActivity$$ViewBinder<T extends MapSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, here the activity itself. A view that has both a
   * field and a method is looked up once, and the reused local keeps it between the cast and the
   * listener setup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bmapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.bmapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.map_filter_rooms, "field 'tvMapRooms'");
    target.tvMapRooms = finder.castView(view, R.id.map_filter_rooms, "field 'tvMapRooms'");
    view = finder.findRequiredView(source, R.id.map_filter_price, "field 'tvMapPrice'");
    target.tvMapPrice = finder.castView(view, R.id.map_filter_price, "field 'tvMapPrice'");
    view = finder.findRequiredView(source, R.id.map_filter_rent, "field 'tvMapRent'");
    target.tvMapRent = finder.castView(view, R.id.map_filter_rent, "field 'tvMapRent'");
    view = finder.findRequiredView(source, R.id.progress_wrap, "field 'progressWrap'");
    target.progressWrap = finder.castView(view, R.id.progress_wrap, "field 'progressWrap'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'progressText'");
    target.progressText = finder.castView(view, R.id.progress_text, "field 'progressText'");
    view = finder.findRequiredView(source, R.id.map_locate, "field 'locationBtn' and method 'locateMyPosition'");
    target.locationBtn = finder.castView(view, R.id.map_locate, "field 'locationBtn'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap runs
    // the handler only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.locateMyPosition(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.map_subway, "field 'subwayBtn' and method 'subwaySearch'");
    target.subwayBtn = finder.castView(view, R.id.map_subway, "field 'subwayBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.subwaySearch(p0);
        }
      });
    // The three filter wrappers get only a click handler and no field. The handler receives the
    // wrapper view, which the target uses as the anchor for its drop-down list.
    view = finder.findRequiredView(source, R.id.filter_rooms_wrap, "method 'showHouseTypeFilter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showHouseTypeFilter(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.filter_price_wrap, "method 'showPriceFilter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showPriceFilter(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.filter_rent_wrap, "method 'showRentTypeFilter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showRentTypeFilter(p0);
        }
      });
  }

  /**
   * Nulls the ten view fields assigned in bind, so the target keeps no view references after this
   * call.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.toolbar = null;
    target.tvMapRooms = null;
    target.tvMapPrice = null;
    target.tvMapRent = null;
    target.progressWrap = null;
    target.progressBar = null;
    target.progressText = null;
    target.locationBtn = null;
    target.subwayBtn = null;
  }
}
