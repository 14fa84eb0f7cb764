/*
 * Stores app state in one private SharedPreferences file: the saved store version code, update
 * timestamps, formatted dates per account, device and user ids, the encrypted master key, and
 * reader settings such as brightness and where to reopen a book. One instance is made on the first
 * getGoogleAppVersion(Context) call and is shared after that. Every setter writes with commit, so
 * the value is on disk when the setter returns. Dates are kept as text in the pattern
 * dd-MM-yy|HH:mm|z, so they keep the minute and time zone but drop seconds. The master key exists
 * in two forms: encrypted in the file and, once setMasterUUID finds it stored, decrypted in the
 * static randomUUID.
 */
package com.zendanor.ioffline.sdk.eservice.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.crypto.EncryptionTool;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GoogleVersionPreferences {

	/**
	 * The one shared instance. The context passed on the first call is kept for the instance's
	 * lifetime, and context arguments on later calls are ignored.
	 */
	private static GoogleVersionPreferences mGoogleAppVersion;
	private PackageManager mPackageManager;
	private SharedPreferences mVersionPreferences;
	private Context mContext;
	private static final String UNIQUE_IDENTIFIER = "androidId";	
	/**
	 * Decrypted master key. Only setMasterUUID sets it, and only when a stored key already exists,
	 * so it stays null in the call that first creates the key.
	 */
	public static  String randomUUID=null;
	private static final String RANDOM_UUID = "randomUUID";
	private static final String AUTOBOOK_OPEN="auto_pageopen";
	private static final String	AUTOPAGE_OPEN_CHAPTER_INDEX = "auto_pageopenchapter_no";
	private static final String	AUTOPAGE_OPEN_PERCENT_SCROLL = "auto_pageopen_percent";
	/**
	 * Cached formatted "now" from setCurrentDate. getCurrentDate reuses it until
	 * setCurrentDateToNull clears it.
	 */
	private String dateCurrentDate; //Date as per current time
	private static final String READER_BRIGHTNESS = "reader_brightness";
	private static final String UID="UID";
	private static final String TAG = "GoogleVersionPreferences";

	int versionCode;
	String vesrionName;

	private GoogleVersionPreferences(Context mContext) {
		this.mContext = mContext;
		mVersionPreferences = mContext.getSharedPreferences(
				"googleplay_version", Context.MODE_PRIVATE);
		mPackageManager = mContext.getPackageManager();
	}

	public static GoogleVersionPreferences getGoogleAppVersion(Context context) {
		if (mGoogleAppVersion == null) {
			Log.d(TAG, "Create Google app version preferences");
			mGoogleAppVersion = new GoogleVersionPreferences(context);
		}
		return mGoogleAppVersion;
	}

	public int getCurrentAppVersion() {
		if (mVersionPreferences != null) {
			Log.d(TAG, "getCurrentAppVersion::");
			// -1 means no version has been stored yet. Compare it with getGoogleAppVersion(),
			// which gives the installed build's versionCode.
			return mVersionPreferences.getInt("googleplay_versioncode", -1);
		}
		return -1;
	}

	public void setCurrentAppVersion(int latestVersion) {
		if (mVersionPreferences != null) {
			Log.d(TAG, "setCurrentAppVersion::");
			mVersionPreferences.edit()
					.putInt("googleplay_versioncode", latestVersion).commit();
		}
	}

	public int getGoogleAppVersion() {

		if (mPackageManager != null) {
			try {
				PackageInfo info = mPackageManager
						.getPackageInfo(mContext.getPackageName(), 0);
				// versionCode of this app's own package. The method returns -1 below if the
				// package lookup fails.
				return info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public void setLastTimeStamp(final String updateString,
			final String timeStamp) {
		mVersionPreferences.edit().putString(updateString, timeStamp).commit();

	}

	public String getLastTimeStamp(final String updateString) {
		String lastTimeStamp = mVersionPreferences.getString(updateString,
				null);
		return lastTimeStamp;
	}
	

	public Date getDateFromLastUpdateTimeStamp(final String account) {
		return changetimeStampToDate(account);
	}
	
	public void setDateFromTimestamp(final String account, final String dateCurrentDate){
		if (mVersionPreferences != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
			// The argument is seconds since the epoch as text, and a non-numeric string throws
			// NumberFormatException here. For example, "60" becomes 60000 ms, one minute past the
			// epoch, and the formatted result is stored under "date" plus the account.
			Long log = Long.valueOf(dateCurrentDate);
			Date timestampDate = new Date(log * 1000);
			String timeStamp = sdf.format(timestampDate);
			mVersionPreferences.edit().putString("date"+account, timeStamp).commit();
		}
	}
	
	public String getDateFromTimeStamp(final String account){
		String dateFromTimeStamp = mVersionPreferences.getString("date"+account, null);
		return dateFromTimeStamp;
	}
	
	public String setCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
		Calendar downloadTime = Calendar.getInstance();
		Date currentDate = downloadTime.getTime();
		// Kept in the field so that later getCurrentDate calls return this same moment rather than
		// a fresh one.
		dateCurrentDate = sdf.format(currentDate);
		return dateCurrentDate;
	}
	
	public String getCurrentDate(){
		if(dateCurrentDate == null){
			setCurrentDate();
		}
		return dateCurrentDate;
	}
		
	private Date changetimeStampToDate(final String account){
		Date date = null;
		
		
		// Both strings go through the same pattern, so the comparison below only works to the
		// minute. When the two dates are equal, the stored date is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy|HH:mm|z");
		try {
			String currDate = getCurrentDate();
			String timeStamp = getDateFromTimeStamp(account);
			try {
				Date nowDate = sdf.parse(currDate);
				// Set before the stored date is parsed, so that if the stored value is missing or
				// unparseable, the caught exception leaves the current moment as the result. If
				// the current date itself fails to parse, the result is null.
				date = nowDate;
				Date stampedDate = sdf.parse(timeStamp);
				//Keep the later of the current date and the stored date.
				if (nowDate.compareTo(stampedDate) > 0){
					date = nowDate;
				}else{
					date = stampedDate;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return date;
	}
	public void setCurrentDateToNull()
	{
		dateCurrentDate = null;
	}
	
	public void setUniqueDeviceIdentifier(String androidId){
		mVersionPreferences.edit().putString(UNIQUE_IDENTIFIER, androidId).commit();
	}
	
	public String getUniqueDeviceIdentifier(){
		String androidId = mVersionPreferences.getString(UNIQUE_IDENTIFIER, null);
		return androidId;
	}
	
	/**
	 * Creates the master key only once. If no encrypted key is stored, 16 random Base64 characters
	 * are encrypted with the shared key and IV and saved. Otherwise the stored key is decrypted
	 * into randomUUID. The method is synchronized so that two callers on this instance cannot both
	 * see no key and store different keys.
	 */
	public synchronized void setMasterUUID() {
		if(getEncryptedRandomUUID() ==null){
			String UUID=generateRandomUUID();
			String randomID =EncryptionTool.encryptUniqueIdentifierWithSharedKeyAndIV(UUID);
			Logger.debug(getClass(),"Master key created");
			mVersionPreferences.edit().putString(RANDOM_UUID, randomID).commit();
		}else{
			randomUUID=getDecryptedRandomUUID();
		}
		
	}
	private String getEncryptedRandomUUID()
	{
		return mVersionPreferences.getString(RANDOM_UUID,null);
	}
	
	public String getDecryptedRandomUUID()
	{
		String UUID=mVersionPreferences.getString(RANDOM_UUID,null);
		// Unlike getRandomUUID, this reads and decrypts the stored key on each call, so it works
		// even right after the call that created the key.
		UUID= DecryptionTool.decryptUniqueIdentifierWithSharedKeyAndIV(UUID);
		return UUID;
		
	}
	
	public String getRandomUUID(){
		return randomUUID;
	}
	/**
	 * 12 random bytes as 16 Base64 characters: the master key's characters are used as a 16-byte
	 * AES key, so each must be one byte.
	 */
	private String generateRandomUUID(){
		byte[] randomBytes = new byte[12];
		new SecureRandom().nextBytes(randomBytes);
		return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
	}
	public void setUniqueBookIdentifier(String accountuniqueIdentifierID, String RandomUUID) {
		// The preference key is whatever id the caller passes, so it shares the file's namespace
		// with the fixed keys of this class. An id equal to one of those keys would overwrite that
		// setting.
		mVersionPreferences.edit().putString(accountuniqueIdentifierID, RandomUUID).commit();
	}
	
	public String getUniqueBookIdentifier(String accountuniqueIdentifierID){
		String randomID = null;
		if(mVersionPreferences != null){
			randomID = mVersionPreferences.getString(accountuniqueIdentifierID, null);
		}
		return randomID;
	}
	public void setuId(String UID)
	{
		mVersionPreferences.edit().putString("UID", UID).commit();
	}
	
	public String getuId()
	{
		String uId = null;
		if(mVersionPreferences != null){
			uId = mVersionPreferences.getString(UID, null);
		}
		return uId;
	}

	
	public Float getReaderBrightness() {
		
		// 0.75 is returned until setReaderBrightness stores a value.
		float value = 0.75f;
		
		value = mVersionPreferences.getFloat(READER_BRIGHTNESS, value);
		return value;
		
	}
	
	public void setReaderBrightness(float value)
	{
		mVersionPreferences.edit().putFloat(READER_BRIGHTNESS, value).commit();
	}
	
	//////////////////////////auto book open/////////////////////////////
	
	public void setReaderAutoPageOpen(String bookOpen)
	{
		// Stored as a string; the caller decides the format of the value.
		mVersionPreferences.edit().putString(AUTOBOOK_OPEN, bookOpen).commit();
	}
	
	public String getReaderAutoPageOpen()
	{
		String isAutoOpen = mVersionPreferences.getString(AUTOBOOK_OPEN, null);
		return isAutoOpen;
	}
	
	public void setReaderAutoPageChapter(String opfid)
	{
		Logger.debug(getClass(), "setReaderAutoPageChapter::"+opfid);
		mVersionPreferences.edit().putString(AUTOPAGE_OPEN_CHAPTER_INDEX, opfid).commit();
	}
	
	public String getReaderAutoPageChapter()
	{
		String isAutoOpen = mVersionPreferences.getString(AUTOPAGE_OPEN_CHAPTER_INDEX, null);
		return isAutoOpen;
	}
	
	public void setReaderAutoPagePercent(String perecent)
	{
		Logger.debug(getClass(), "setReaderAutoPagePercent::"+perecent);
		mVersionPreferences.edit().putString(AUTOPAGE_OPEN_PERCENT_SCROLL, perecent).commit();
	}
	
	public String getReaderAutoPagePercent()
	{
		String isAutoOpen = mVersionPreferences.getString(AUTOPAGE_OPEN_PERCENT_SCROLL, null);
		return isAutoOpen;
	}
	
	/**
	 * "0" is returned for a key that was never stored, so callers always get a non-null timestamp.
	 */
	public String getOnlineHilitesTimestamp(String key){
		return mVersionPreferences.getString(key, "0");
	}
	
	public String getOnlineBookmarkTimestamp(String key){
		return mVersionPreferences.getString(key, "0");
	}
	
	public void setOnlineBookmarkTimestamp(String key, String response) {
		// A null response is skipped, so the last saved timestamp stays in place.
		if(response != null){
			mVersionPreferences.edit().putString(key, response).commit();
		}		
	}
	
	public void setOnlineHilitesTimestamp(String key, String response) {
		if(response != null){
			mVersionPreferences.edit().putString(key, response).commit();
		}		
	}
}
