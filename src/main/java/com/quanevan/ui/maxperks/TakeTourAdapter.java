/*
 * Feeds a fixed list of drawables to a gallery, giving one image view per page. The page count and
 * page order both come from the PAGES array.
 */
package com.quanevan.ui.maxperks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quanevan.R;

/**
 * Tour pages for the TakeTourActivity gallery: one full-size image per page.
 */
public class TakeTourAdapter extends BaseAdapter {

    /**
     * The array order is the order the pages are shown in; adding an id here adds a page.
     */
    private static final int[] PAGES = {
            R.drawable.sample_1, R.drawable.sample_2, R.drawable.sample_3, R.drawable.sample_4
    };

    private Context ctx;

    public TakeTourAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id, boxed as an Integer.
        return PAGES[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; this holds steady because the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        // Size and scaling are set only on a new view. A recycled view already has them and just
        // gets its image swapped.
        if (convertView == null) {
            image = new ImageView(ctx);
            image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                    Gallery.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            image = (ImageView) convertView;
        }
        image.setImageResource(PAGES[position]);
        return image;
    }
}
