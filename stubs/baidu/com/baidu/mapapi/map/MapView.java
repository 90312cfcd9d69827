// Stand-in for the Baidu map SDK class MapView: a plain view, no tiles. It draws the map's overlays
// by the linear projection of Projection, hosts the info window's view, and a tap on a marker's
// icon calls the marker-click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's MapView, this one draws no map tiles and has no pan, pinch or rotate gestures,
 * and onTouchEvent consumes every touch, acting only on a marker tap.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFF2EFE9);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing here, whereas the SDK's view shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {}

    /**
     * These lifecycle calls are empty here, whereas the SDK's view pauses, resumes and releases
     * its map in them.
     */
    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow;
        if (window != null) { // bottom centre of the window's view at its point
            View v = window.view;
            Point p = map.getProjection().toScreenLocation(window.position);
            int x = p.x - v.getMeasuredWidth() / 2, y = p.y + window.yOffset - v.getMeasuredHeight();
            v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (Overlay o : map.overlays) {
            if (!(o instanceof Polyline)) continue;
            PolylineOptions line = ((Polyline) o).options;
            Path path = new Path();
            for (LatLng point : line.points) {
                Point p = projection.toScreenLocation(point);
                if (path.isEmpty()) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        if (map.myLocationEnabled && map.myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            paint.setColor(0xFF3385FF);
            canvas.drawCircle(p.x, p.y, 10, paint);
        }
        for (Overlay o : map.overlays) {
            if (!(o instanceof Marker)) continue;
            Marker m = (Marker) o;
            RectF r = iconRect(m);
            paint.setAlpha((int) (255 * m.options.alpha));
            canvas.drawBitmap(m.options.icon.bitmap(getContext()), r.left, r.top, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.markerListener != null) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) { // topmost first
                Overlay o = map.overlays.get(i);
                if (o instanceof Marker && iconRect((Marker) o).contains(event.getX(), event.getY())) {
                    map.markerListener.onMarkerClick((Marker) o);
                    break;
                }
            }
        }
        return true;
    }

    private RectF iconRect(Marker m) {
        Bitmap icon = m.options.icon.bitmap(getContext());
        Point p = map.getProjection().toScreenLocation(m.options.position);
        float left = p.x - m.options.anchorX * icon.getWidth(), top = p.y - m.options.anchorY * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }
}
