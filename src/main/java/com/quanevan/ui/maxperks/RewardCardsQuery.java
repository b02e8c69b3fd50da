/*
 * Projection for reward card queries, with one index constant per column in the same order.
 */
package com.quanevan.ui.maxperks;

public interface RewardCardsQuery {
	/**
	 * Reordering these columns requires renumbering the constants below.
	 */
	String[] PROJECTION = new String[] {"_id", "month", "remaining_balance", "expiration_date", "original_balance", "no", "pin"}; 

	int _ID = 0;
	int REWARD_CARD_MONTH = 1;
	int REWARD_CARD_REMAINING_BALANCE = 2;
	int REWARD_CARD_EXPIRATION_DATE = 3;
	int REWARD_CARD_ORIGINAL_BALANCE = 4;
	int REWARD_CARD_NO = 5;
	int REWARD_CARD_PIN = 6;
}
