/*
 * Feeds a spinner from a string array. The very first view it returns is a plain TextView holding
 * the preferred-contact prompt, whatever position is asked for, and every later call returns the
 * normal item view.
 */
package com.quanevan.ui.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quanevan.R;

public class SpinnerAdapter extends ArrayAdapter<CharSequence> {
    /**
     * Cleared after the first getView call, and never set again.
     */
    private boolean firstTime = true;
    /**
     * Counts getView calls, including the call that returned the prompt.
     */
    private int count = 0;
    private Context ctx;

    public SpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        ctx = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;

        // The counter only grows; the third view asks the spinner to refresh, once.
        count++;

        // This view is not built from the item layout, so it does not match the look of the
        // regular rows.
        if (firstTime) {
            firstTime = false;
            TextView preferedView = new TextView(ctx);
            preferedView.setText(ctx.getString(R.string.preferred_contact_method));
            view = preferedView;
        } else {
            // refresh the data once the first views have been created
            if (count == 3)
                notifyDataSetChanged();

            view = super.getView(position, convertView, parent);
        }

        return view;
    }
}
