/*
 * Connects MapDetailActivity's layout to its fields and click handlers. bind looks up the toolbar,
 * the map view and seven category buttons in the source, stores each in the matching field of the
 * target, and gives each button a listener that calls the target's handler for that category.
 * unbind clears those fields again. bind can only succeed once the layout holding all nine ids is
 * in place, because every lookup is required.
 */
package cn.lantano.app.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.lantano.app.R;

import com.baidu.mapapi.map.MapView;

public class MapDetailActivity$$ViewBinder<T extends MapDetailActivity> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView converts the found view to the field's declared type, here a Toolbar; the
        // description names the field in the error if the view is of another type.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.subwayFocus, "field 'subwayFocus' and method 'showSubwayStation'");
        target.subwayFocus = finder.castView(view, R.id.subwayFocus, "field 'subwayFocus'");
        // The listener goes on the same view just stored in subwayFocus. The debouncing base class
        // filters rapid repeat taps, so a double tap does not call showSubwayStation twice in
        // quick succession; the other six buttons are wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showSubwayStation(v);
            }
        });
        view = finder.findRequiredView(source, R.id.busFocus, "field 'busFocus' and method 'showBusStation'");
        target.busFocus = finder.castView(view, R.id.busFocus, "field 'busFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBusStation(v);
            }
        });
        view = finder.findRequiredView(source, R.id.shopFocus, "field 'shopFocus' and method 'showNearbyShop'");
        target.shopFocus = finder.castView(view, R.id.shopFocus, "field 'shopFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNearbyShop(v);
            }
        });
        view = finder.findRequiredView(source, R.id.foodFocus, "field 'foodFocus' and method 'showNearbyFood'");
        target.foodFocus = finder.castView(view, R.id.foodFocus, "field 'foodFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNearbyFood(v);
            }
        });
        view = finder.findRequiredView(source, R.id.bankFocus, "field 'bankFocus' and method 'showNearbyBank'");
        target.bankFocus = finder.castView(view, R.id.bankFocus, "field 'bankFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNearbyBank(v);
            }
        });
        view = finder.findRequiredView(source, R.id.hospitalFocus, "field 'hospitalFocus' and method 'showNearbyHospital'");
        target.hospitalFocus = finder.castView(view, R.id.hospitalFocus, "field 'hospitalFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNearbyHospital(v);
            }
        });
        view = finder.findRequiredView(source, R.id.schoolFocus, "field 'schoolFocus' and method 'showNearbySchool'");
        target.schoolFocus = finder.castView(view, R.id.schoolFocus, "field 'schoolFocus'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showNearbySchool(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.mapView = null;
        target.subwayFocus = null;
        target.busFocus = null;
        target.shopFocus = null;
        target.foodFocus = null;
        target.bankFocus = null;
        target.hospitalFocus = null;
        target.schoolFocus = null;
    }
}
