// Stand-in for the Baidu map SDK class BaiduMap: keeps the overlays, the map status (centre, zoom),
// the info window and the location data; status changes reach the listener later on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    LatLng target = new LatLng(39.915, 116.404); // the SDK's start: Beijing
    float zoom = 12;
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocation;
    OnMarkerClickListener markerListener;
    private OnMapStatusChangeListener statusListener;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        // In this stub, setting and animating are the same step: both move the status at once and
        // tell the listener on a later main-looper turn, whereas in the Baidu SDK only
        // animateMapStatus animates.
        animateMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus start = getMapStatus();
        if (update.bounds != null) { // centre of the box, and the largest zoom that shows all of it
            LatLng ne = update.bounds.northeast, sw = update.bounds.southwest;
            target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
            double cos = Math.cos(Math.toRadians(target.latitude));
            zoom = (float) (Math.log(Math.min(width() * 360 / 256.0 / (ne.longitude - sw.longitude),
                    height() * 360 * cos / 256.0 / (ne.latitude - sw.latitude))) / Math.log(2));
        } else {
            if (update.target != null) target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        zoom = Math.max(3, Math.min(21, zoom));
        view.requestLayout();
        view.invalidate();
        handler.post(() -> {
            if (statusListener != null) {
                statusListener.onMapStatusChangeStart(start);
                statusListener.onMapStatusChange(getMapStatus());
                statusListener.onMapStatusChangeFinish(getMapStatus());
            }
        });
    }

    public MapStatus getMapStatus() {
        Projection p = getProjection();
        return new MapStatus(target, zoom, new LatLngBounds.Builder()
                .include(p.at(width(), 0)).include(p.at(0, height())).build());
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** The markers whose points lie in the box. */
    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> found = new ArrayList<>();
        for (Overlay o : overlays) {
            if (!(o instanceof Marker)) continue;
            LatLng p = ((Marker) o).getPosition();
            if (p.latitude >= bounds.southwest.latitude && p.latitude <= bounds.northeast.latitude
                    && p.longitude >= bounds.southwest.longitude && p.longitude <= bounds.northeast.longitude) {
                found.add((Marker) o);
            }
        }
        return found;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /** The view's size, or the screen's before the first layout. */
    int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
