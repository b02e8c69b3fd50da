package com.quanevan.net.json.shc;

public class RewardCardResponse {
	/**
	 * The field is named pINNumber, so a name-based mapper reads the key pINNumber, not PINNumber.
	 */
	private String pINNumber;

	private String cardNumber;
	private String rewardValue;
	private String rewardAmountRemaining;
	private String expirationDate;
	
	public String getCardNumber() {
		return cardNumber;
	}

	public String getPINNumber() {
		return pINNumber;
	}

	public String getRewardValue() {
		return rewardValue;
	}
	
	public String getRewardAmountRemaining() {
		return rewardAmountRemaining;
	}

	public String getExpirationDate() {
		return expirationDate;
	}
	
}
