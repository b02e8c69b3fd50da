package com.quanevan.net.json.shc;

public class RewardCardResponse {
	/**
	 * The field is named pINNumber, so shcGson's UPPER_CAMEL_CASE policy reads it from the key
	 * PINNumber.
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
