/*
 * Binds reward card rows to list items, one card per row. newView inflates the row and caches its
 * seven views in a ViewHolder tag. bindView fills them from the cursor using RewardCardsQuery
 * indexes and alternates between two card images by row position. It also builds a month heading
 * by passing the first two characters of the expiration date to getMonthRewardsString.
 */
package com.quanevan.ui.maxperks;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.quanevan.R;

public class RewardCardsAdapter extends SimpleCursorAdapter {

	private Context ctx;
    private LayoutInflater inflater;
    private int rowLayout;
    
    public RewardCardsAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c, new String[]{}, new int[]{});
        // The empty from/to arrays leave all binding to bindView.
        ctx = context;
        inflater = LayoutInflater.from(context);
        rowLayout = layout;
    }
    
    @Override 
    public View newView(Context context, Cursor cursor, ViewGroup parent) { 
    	View row = inflater.inflate(rowLayout, parent, false);
    	
    	ViewHolder holder = new ViewHolder();
    	holder.monthRewards = (TextView) row.findViewById(R.id.month_rewards);
    	holder.image = (ImageView) row.findViewById(R.id.reward_image);
    	holder.remainingBalance = (TextView) row.findViewById(R.id.reward_remaining_balance);
    	holder.expirationDate = (TextView) row.findViewById(R.id.reward_expiration_date);
    	holder.originalBalance = (TextView) row.findViewById(R.id.reward_original_balance);
    	holder.cardNo = (TextView) row.findViewById(R.id.reward_card_no);
    	holder.pin = (TextView) row.findViewById(R.id.reward_pin);
    	
    	row.setTag(holder);
    	
    	return row;
    } 

    @Override 
    public void bindView(View row, Context context, Cursor cursor) { 
    	ViewHolder holder = (ViewHolder) row.getTag();
    	
    	// The parity of the cursor row picks the image: rows 0, 2 and 4 get the first card
    	// drawable and rows 1, 3 and 5 the second, so adjacent cards differ. Because views are
    	// recycled, both branches must set the image.
    	if(cursor.getPosition() % 2 == 0) {
    		//even
    		holder.image.setImageResource(R.drawable.maxperks_reward_card1);
    	}
    	else {
    		//odd
    		holder.image.setImageResource(R.drawable.maxperks_reward_card2);
    	}
    	holder.remainingBalance.setText(ctx.getString(R.string.dollar_sign) + cursor.getString(RewardCardsQuery.REWARD_CARD_REMAINING_BALANCE));
    	
    	// The month label below is derived from the expiration date rather than from the month
    	// column.
    	String expirationDate = cursor.getString(RewardCardsQuery.REWARD_CARD_EXPIRATION_DATE);
    	holder.expirationDate.setText(ctx.getString(R.string.expires) + " " + expirationDate);
    	
    	// For example, an original balance of 50 shows as the original-balance label, " - ", the
    	// dollar-sign string, then 50.
    	holder.originalBalance.setText(ctx.getString(R.string.original_balance) + " - " + ctx.getString(R.string.dollar_sign) + cursor.getString(RewardCardsQuery.REWARD_CARD_ORIGINAL_BALANCE));
    	holder.cardNo.setText(ctx.getString(R.string.card) + " #" + cursor.getString(RewardCardsQuery.REWARD_CARD_NO));
    	holder.pin.setText(ctx.getString(R.string.pin) + " #" + cursor.getString(RewardCardsQuery.REWARD_CARD_PIN));
    	//the expiration date starts with the two-digit month
    	holder.monthRewards.setText(getMonthRewardsString(expirationDate.substring(0,2)));
    } 
    
    /**
     * Maps a month-number string to a fixed English heading. A parse failure leaves month at -1,
     * which, like 0 or 13, falls to the default and returns an empty string. For example, "03"
     * parses to 3 and gives "March Rewards", while "3/" gives an empty string.
     */
    private String getMonthRewardsString(String monthStr) {
    	int month = -1;
    	try { month = Integer.parseInt(monthStr); } catch(Exception e) {}
    	
    	String rewards;
    	
    	switch(month) {
    	case 1: rewards = "January Rewards"; break;
    	case 2: rewards = "February Rewards"; break;
    	case 3: rewards = "March Rewards"; break;
    	case 4: rewards = "April Rewards"; break;
    	case 5: rewards = "May Rewards"; break;
    	case 6: rewards = "June Rewards"; break;
    	case 7: rewards = "July Rewards"; break;
    	case 8: rewards = "August Rewards"; break;
    	case 9: rewards = "September Rewards"; break;
    	case 10: rewards = "October Rewards"; break;
    	case 11: rewards = "November Rewards"; break;
    	case 12: rewards = "December Rewards"; break;
    	default: rewards = ""; break;
    	}
    	
    	return rewards;
    }
    
    /**
     * Holds the row's views so bindView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder {
    	private TextView monthRewards = null;
    	private ImageView image = null;
    	private TextView remainingBalance = null;
    	private TextView expirationDate = null;
    	private TextView originalBalance = null;
    	private TextView cardNo = null;
    	private TextView pin = null;
    }
}
