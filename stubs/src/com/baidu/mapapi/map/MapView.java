/*
 * Stand-in for Baidu map's MapView: no map tiles here. A plain view showing a grid, the markers
 * placed around the centre at the zoom's scale (256 * 2^zoom pixels per 360 degrees), and the
 * centre's coordinates and zoom as text at the bottom. getMap() holds its state.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

public class MapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> mIcons = new SparseArray<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty in this stub, unlike Baidu's MapView, where the activity's onResume and onPause calls
     * resume and pause the map's own rendering; this view redraws only when invalidated.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Here this only forgets the markers and the cached marker pictures, and the view can still
     * draw afterwards, unlike Baidu's MapView, whose onDestroy releases the map and leaves it
     * unusable.
     */
    public void onDestroy() {
        mMap.markers.clear();
        mIcons.clear();
    }

    private Drawable icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Drawable drawable = mIcons.get(descriptor.resourceId);
        if (drawable == null) {
            try {
                drawable = getContext().getDrawable(descriptor.resourceId);
            } catch (RuntimeException e) {
                drawable = null;
            }
            if (drawable != null) {
                mIcons.put(descriptor.resourceId, drawable);
            }
        }
        return drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.parseColor("#EEEBE3"));

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(density);
        mPaint.setColor(Color.parseColor("#D6D2C8"));
        float step = 64 * density;
        for (float x = width / 2f % step; x < width; x += step) {
            canvas.drawLine(x, 0, x, height, mPaint);
        }
        for (float y = height / 2f % step; y < height; y += step) {
            canvas.drawLine(0, y, width, y, mPaint);
        }

        double pixelsPerDegree = 256 * Math.pow(2, mMap.zoom) / 360 * density;
        mPaint.setStyle(Paint.Style.FILL);
        for (MarkerOptions marker : mMap.markers) {
            float x = (float) (width / 2f + (marker.position.longitude - mMap.center.longitude) * pixelsPerDegree);
            float y = (float) (height / 2f - (marker.position.latitude - mMap.center.latitude) * pixelsPerDegree);
            Drawable drawable = icon(marker.icon);
            if (drawable != null) {
                // The picture's bottom middle is on the point; shapes without a size get 24dp.
                int iconWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : (int) (24 * density);
                int iconHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : (int) (24 * density);
                drawable.setBounds((int) (x - iconWidth / 2f), (int) (y - iconHeight), (int) (x + iconWidth / 2f), (int) y);
                drawable.draw(canvas);
            } else {
                mPaint.setColor(Color.RED);
                canvas.drawCircle(x, y, 8 * density, mPaint);
            }
        }

        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        String caption = String.format(Locale.US, "%.5f, %.5f  zoom %.1f", mMap.center.latitude, mMap.center.longitude, mMap.zoom);
        canvas.drawText(caption, 8 * density, height - 8 * density, mPaint);
    }
}
