/*
 * Carries the app-level configuration used by the SDK: display name, language, support mail and
 * website, keys for third-party services, feature flags, pay channels, store status, and error and
 * sign fields. Every field has a plain getter and setter with no checks. FloatBallController reads
 * getWebsite, getStoreStatus and getSupportMail to decide which float menu entries to build and
 * what they open.
 */
package com.lorlevex.sdk.data;

public class BwsInfo {

	private String appName;
	private String language;
	private String supportMail;
	private String website;
	private int assativeOpen;
	private int tpOpen = 0;
	private String gcmSenderId;
	private String talkingDataAppId;
	private String appsFlyerKey;
	private String facebookAppId;
	private String googleKey;
	private int errorCode;
	private String errorMessage;
	private String sign;
	private ThirdPartyInfo[] third;
	/**
	 * The getter returns this same array reference and the setter stores the caller's array, so
	 * changes made through either side are visible to the other.
	 */
	private int[] payChannelList;
	/**
	 * A value of 2 makes FloatBallController leave out its website entry, even when a website is
	 * set.
	 */
	private int storeStatus;

	/**
	 * 获取应用名称
	 */
	public String getAppName() {
		return appName;
	}

	public String getAppsFlyerKey() {
		return appsFlyerKey;
	}

	/**
	 * 获取使用语言
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * 获取技术支持邮箱
	 */
	public String getSupportMail() {
		return supportMail;
	}

	/**
	 * 获取网站地址
	 */
	public String getWebsite() {
		// An empty value keeps the website entry out of the float menu and makes its support entry
		// do nothing when no support mail is set.
		return website;
	}

	public int getAssativeOpen() {
		return assativeOpen;
	}

	public String getTalkingDataAppId() {
		return talkingDataAppId;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public String getFacebookAppId() {
		return facebookAppId;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getSign() {
		return sign;
	}

	public ThirdPartyInfo[] getThird() {
		return third;
	}

	public int getTpOpen() {
		return tpOpen;
	}

	public int[] getPayChannelList() {
		return payChannelList;
	}

	public int getStoreStatus() {
		return storeStatus;
	}

	public void setStoreStatus(int storeStatus) {
		this.storeStatus = storeStatus;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppsFlyerKey(String appsFlyerKey) {
		this.appsFlyerKey = appsFlyerKey;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSupportMail(String supportMail) {
		this.supportMail = supportMail;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setAssativeOpen(int assativeOpen) {
		this.assativeOpen = assativeOpen;
	}

	public void setTpOpen(int tpOpen) {
		this.tpOpen = tpOpen;
	}

	public void setGcmSenderId(String gcmSenderId) {
		this.gcmSenderId = gcmSenderId;
	}

	public void setTalkingDataAppId(String talkingDataAppId) {
		this.talkingDataAppId = talkingDataAppId;
	}

	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setThird(ThirdPartyInfo[] third) {
		this.third = third;
	}

	public void setPayChannelList(int[] payChannelList) {
		this.payChannelList = payChannelList;
	}
}
