/*
 * Holds one member's account as strings: a reply fills the fields, screens read them through the
 * getters, and a form changes the editable ones through the setters before the same object is
 * uploaded. Five fields have getters only, so they can't be changed through this class: the
 * MaxPerks number, member type, security question, security response and preferred store. Every
 * field starts null and stays null when a reply leaves its key out.
 */
package com.quanevan.net.json.shc;

/**
 * The member's account, as the login reply carries it and as the edit form uploads it. shcGson's
 * UPPER_CAMEL_CASE policy maps each field to its capitalised key (mailingZIP to MailingZIP); the
 * Success key comes from BasicResponse. Flags hold "Y" or "N".
 */
public class AccountResponse extends BasicResponse {
	/**
	 * No setter, so an uploaded object carries whatever value the login reply put here.
	 */
	private String maxPerksNumber;
	private String memberType;
	private String title;
	private String firstName;
	private String middleInitial;
	private String lastName;
	private String birthday;
	private String companyName;
	private String phoneNumber;
	private String phoneExtension;
	private String faxNumber;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;
	private String mailingAddress1;
	private String mailingAddress2;
	private String mailingCity;
	private String mailingState;
	/**
	 * The capitals differ from zip's, so the two keys are Zip and MailingZIP; renaming either
	 * field changes the key it maps to.
	 */
	private String mailingZIP;
	private String mailingPhoneNumber;
	private String mailingPhoneExtension;
	private String emailAddress;
	/**
	 * This field and securityResponse have getters only, so an edit cannot change them through
	 * this object.
	 */
	private String securityQuestion;
	private String securityResponse;
	/**
	 * This flag and the two solicit flags are plain strings, not booleans, so a caller compares
	 * against "Y" or "N" itself and a missing key reads as null, not as "N".
	 */
	private String estatementFlag;
	private String solicitFlag;
	private String solicitEmailFlag;
	/**
	 * Read-only like maxPerksNumber; it has no setter.
	 */
	private String prefStore;

	public String getMaxPerksNumber() {
		return maxPerksNumber;
	}

	public String getMemberType() {
		return memberType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleInitial() {
		return middleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		this.middleInitial = middleInitial;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneExtension() {
		return phoneExtension;
	}

	public void setPhoneExtension(String phoneExtension) {
		this.phoneExtension = phoneExtension;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getMailingAddress1() {
		return mailingAddress1;
	}

	public void setMailingAddress1(String mailingAddress1) {
		this.mailingAddress1 = mailingAddress1;
	}

	public String getMailingAddress2() {
		return mailingAddress2;
	}

	public void setMailingAddress2(String mailingAddress2) {
		this.mailingAddress2 = mailingAddress2;
	}

	public String getMailingCity() {
		return mailingCity;
	}

	public void setMailingCity(String mailingCity) {
		this.mailingCity = mailingCity;
	}

	public String getMailingState() {
		return mailingState;
	}

	public void setMailingState(String mailingState) {
		this.mailingState = mailingState;
	}

	public String getMailingZIP() {
		return mailingZIP;
	}

	public void setMailingZIP(String mailingZIP) {
		this.mailingZIP = mailingZIP;
	}

	public String getMailingPhoneNumber() {
		return mailingPhoneNumber;
	}

	public void setMailingPhoneNumber(String mailingPhoneNumber) {
		this.mailingPhoneNumber = mailingPhoneNumber;
	}

	public String getMailingPhoneExtension() {
		return mailingPhoneExtension;
	}

	public void setMailingPhoneExtension(String mailingPhoneExtension) {
		this.mailingPhoneExtension = mailingPhoneExtension;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getSecurityQuestion() {
		return securityQuestion;
	}

	public String getSecurityResponse() {
		return securityResponse;
	}

	public String getEstatementFlag() {
		return estatementFlag;
	}

	public void setEstatementFlag(String estatementFlag) {
		this.estatementFlag = estatementFlag;
	}

	public String getSolicitFlag() {
		return solicitFlag;
	}

	public void setSolicitFlag(String solicitFlag) {
		this.solicitFlag = solicitFlag;
	}

	public String getSolicitEmailFlag() {
		return solicitEmailFlag;
	}

	public void setSolicitEmailFlag(String solicitEmailFlag) {
		this.solicitEmailFlag = solicitEmailFlag;
	}

	public String getPrefStore() {
		return prefStore;
	}
}
