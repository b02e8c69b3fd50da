/*
 * Shows a single balloon view above a tapped store marker, filled with the item's snippet, and
 * opens the store's details when the balloon is clicked. onTap anchors the balloon, adds it to the
 * map on first use or moves it afterwards, and pans the map so the balloon fits horizontally.
 * After layout it pans again if the balloon's top is off screen. firstTime records whether the
 * balloon is attached; removeBalloon detaches it and resets the flag so the next tap re-adds it.
 */
package com.quanevan.ui.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.quanevan.R;
import com.quanevan.provider.SyncContract;

public class BalloonItemizedOverlay extends BasicItemizedOverlay {

    private static final int BALLOON_WIDTH = 180;

    private MapView mMap;

    private TextView mSnippet;
    private RelativeLayout mBalloon;

    private boolean firstTime;
    private int mBalloonWidth;
    private Context mCtx;
    private Point mPoint;

    public BalloonItemizedOverlay(BasicQuanevanMapActivity act, int balloonLayout, Drawable marker) {
        super(act, marker);

        this.mCtx = act;
        this.mMap = act.getMapView();

        mBalloon = (RelativeLayout) LayoutInflater.from(act).inflate(balloonLayout,
                null);
        mSnippet = (TextView) mBalloon.findViewById(R.id.store_snippet);

        // Converts 180 dp to pixels, for example 270 px at density 1.5.
        mBalloonWidth = (int) (BALLOON_WIDTH * act.getResources().getDisplayMetrics().density);

        firstTime = true;
        mPoint = new Point();

    }

    @Override
    public boolean onTap(final int index) {
        // Every item in this overlay must be a StoreOverlayItem, or this cast fails.
        StoreOverlayItem item = (StoreOverlayItem) this.getItem(index);
        GeoPoint tapPoint = item.getPoint();

        mSnippet.setText(item.getSnippet());
        // Held as a final local so each new listener opens the store from this tap, replacing the
        // previous listener.
        final String storeId = item.getStoreId();
        mBalloon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mCtx, StoreDetailsActivity.class);
                i.setData(SyncContract.Stores.buildStoreUri(storeId));
                mCtx.startActivity(i);
            }
        });

        mBalloon.setVisibility(View.VISIBLE);

        Projection proj = mMap.getProjection();
        proj.toPixels(tapPoint, mPoint);
        Drawable marker = mCtx.getResources().getDrawable(R.drawable.store_balloon_marker);
        // Moving up by the marker's height and converting back to a GeoPoint puts the balloon's
        // bottom center at the marker's top.
        mPoint.y -= marker.getIntrinsicHeight();
        tapPoint = proj.fromPixels(mPoint.x, mPoint.y);

        // The balloon is added to the map when it is not on it; later taps just move its anchor
        // point.
        if (firstTime) {
            MapView.LayoutParams lp = new MapView.LayoutParams(mBalloonWidth,
                    MapView.LayoutParams.WRAP_CONTENT, tapPoint,
                    MapView.LayoutParams.BOTTOM_CENTER);
            mMap.addView(mBalloon, lp);
            firstTime = false;
        } else {
            MapView.LayoutParams params = (MapView.LayoutParams) mBalloon.getLayoutParams();
            params.point = tapPoint;
            mBalloon.setLayoutParams(params);
        }

        // This branch runs when the balloon's right edge would pass the map edge. Example: with
        // map width 480 and balloon width 270 (half 135), x 400 gives a new center of 295; the
        // point shifts 55 px to 345, so the right edge meets 480.
        if (mPoint.x > mMap.getWidth() - mBalloonWidth / 2) {
            int newCenterX = mPoint.x + mBalloonWidth / 2 - mMap.getWidth() / 2;
            int newCenterY = mMap.getHeight() / 2;
            GeoPoint geo = proj.fromPixels(newCenterX, newCenterY);
            mMap.getController().animateTo(geo);
        } else if (mPoint.x < mBalloonWidth / 2) {
            int newCenterX = mPoint.x - mBalloonWidth / 2 + mMap.getWidth() / 2;
            int newCenterY = mMap.getHeight() / 2;
            GeoPoint geo = proj.fromPixels(newCenterX, newCenterY);
            mMap.getController().animateTo(geo);
        }
        mMap.invalidate();

        // Run this in the GUI thread after the UI is refreshed
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The balloon's height is known only after layout, which is why this check is
                // posted. mPoint is read when the check runs. Example: with map height 800, y 100
                // and balloon height 200, the new center is 300; the point moves down to 200 and
                // the balloon's top reaches 0.
                if (mPoint.y < mBalloon.getHeight()) {
                    int newCenterX = mMap.getWidth() / 2;
                    int newCenterY = mMap.getHeight() / 2
                            + mPoint.y - mBalloon.getHeight();
                    Projection proj = mMap.getProjection();
                    GeoPoint geo = proj.fromPixels(newCenterX, newCenterY);
                    mMap.getController().animateTo(geo);
                }
            }
        });

        return true;
    }

    public void removeBalloon() {
        mMap.removeView(mBalloon);
        firstTime = true;
    }

}
