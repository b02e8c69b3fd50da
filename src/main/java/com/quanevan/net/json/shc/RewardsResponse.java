/*
 * Reports reward progress with BasicResponse's success code: the next trigger and value, the
 * current qualified amount, and a list of reward cards.
 */
package com.quanevan.net.json.shc;

import java.util.List;

public class RewardsResponse extends BasicResponse {

	private String nextRewardTrigger;
	private String nextRewardValue;
	private List<RewardCardResponse> rewardCards;
	private String currentQualifiedAmount;
	/**
	 * maxRewardReached is a string, not a boolean, so its meaning depends on the text the caller
	 * compares it against.
	 */
	private String maxRewardReached;
	
	public String getNextRewardTrigger() {
		return nextRewardTrigger;
	}

	public String getNextRewardValue() {
		return nextRewardValue;
	}

	public List<RewardCardResponse> getRewardCards() {
		return rewardCards;
	}	
	
	public String getCurrentQualifiedAmount() {
		return currentQualifiedAmount;
	}
	
	public String getMaxRewardReached() {
		return maxRewardReached;
	}

}
