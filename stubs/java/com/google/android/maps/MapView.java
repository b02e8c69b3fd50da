/*
 * Stand-in for the Google Maps add-on library (com.google.android.maps): MapView, a ViewGroup that
 * draws no map tiles, only a plain background, its overlays and its child views placed at map
 * points. Taps go to the overlays.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A map with a linear projection: the centre of the view is the controller's centre, and one
 * degree is 256 * 2^zoom / 360 pixels on both axes.
 */
public class MapView extends ViewGroup {
    private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xD8);

    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final int touchSlop;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        // The library's MapView throws unless its context is a MapActivity and it has an API key;
        // this one checks neither.
        super(context, attrs, defStyle);
        setClickable(true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    static double pixelsPerMicrodegree(int zoom) {
        return 256.0 * (1 << zoom) / 360e6;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * A projection of the current centre, zoom and view size.
     */
    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                if (out == null) {
                    out = new Point();
                }
                GeoPoint c = controller.getCenter();
                double scale = pixelsPerMicrodegree(controller.getZoom());
                out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - c.getLongitudeE6()) * scale);
                // The library's MapView uses a Mercator projection, so away from the equator its y
                // differs from this linear formula.
                out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - c.getLatitudeE6()) * scale);
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                GeoPoint c = controller.getCenter();
                double scale = pixelsPerMicrodegree(controller.getZoom());
                int lon = (int) Math.round(c.getLongitudeE6() + (x - getWidth() / 2.0) / scale);
                int lat = (int) Math.round(c.getLatitudeE6() - (y - getHeight() / 2.0) / scale);
                return new GeoPoint(lat, lon);
            }
        };
    }

    /**
     * The stand-in has no zoom buttons.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * The stand-in has no zoom buttons.
     */
    public void displayZoomControls(boolean takeFocus) {
    }

    void onMapMoved() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        controller.onSizeKnown();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren();
    }

    /**
     * Puts each child at the pixel of its LayoutParams point, moved by its alignment.
     */
    private void placeChildren() {
        Projection proj = getProjection();
        Point at = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            proj.toPixels(lp.point, at);
            int left = at.x;
            int top = at.y;
            int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left -= w / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left -= w;
            }
            int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.CENTER_VERTICAL) {
                top -= h / 2;
            } else if (vertical == Gravity.BOTTOM) {
                top -= h;
            }
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * Paints the background and the overlays (shadow pass, then the markers), then the children,
     * placed again in case a LayoutParams point changed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }
        placeChildren();
        super.dispatchDraw(canvas);
    }

    /**
     * A touch that ends where it began is a tap: it goes to the overlays, topmost first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
                    for (int i = overlays.size() - 1; i >= 0; i--) {
                        if (overlays.get(i).onTap(p, this)) {
                            break;
                        }
                    }
                }
                return true;
            default:
                // A drag only ends the touch here, unlike the library's MapView, which pans the
                // map with it.
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                new GeoPoint(0, 0), LayoutParams.BOTTOM_CENTER);
    }

    /**
     * Places a child view at a map point.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
