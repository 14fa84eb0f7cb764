/*
 * Implements the key side of Security on top of GoogleVersionPreferences. createMasterKey makes or
 * loads the device master key, getMasterKey returns it, and the encrypt and decrypt methods pass
 * that key to the shared crypto tools. Keys for book content are freshly generated random strings
 * that callers can encrypt with encryptRandomKey. createMasterKey should run before the other key
 * methods; getMasterKey otherwise only has the stored encrypted value to fall back on.
 */
package com.zendanor.ioffline.security;

import android.content.Context;
import android.util.Base64;

import com.zendanor.client.android.bsa.provider.Account;
import com.zendanor.ioffline.sdk.eservice.crypto.DecryptionTool;
import com.zendanor.ioffline.sdk.eservice.crypto.EncryptionTool;
import com.zendanor.ioffline.sdk.eservice.webservices.GoogleVersionPreferences;

import java.security.SecureRandom;
import java.util.List;

/**
 * Master-key implementation. The key is a random Base64 id stored encrypted in the preferences, and
 * random keys and user ids are encrypted with it.
 */
public class SecureUUID implements Security {
	private Context mContext;
	private GoogleVersionPreferences mGooglePlayPreferences;

	public SecureUUID(Context context) {
		 this.mContext = context;
		 mGooglePlayPreferences =
				 GoogleVersionPreferences.getGoogleAppVersion(context);
	}
	
	@Override
	public void createMasterKey() {
		mGooglePlayPreferences.setMasterUUID();
	}

	@Override
	public String getMasterKey() {
		// The cached decrypted key is null in the call that first creates the key, and before any
		// setMasterUUID call in this process. In those cases the stored copy is decrypted instead.
		String UUID= mGooglePlayPreferences.getRandomUUID();
		if(UUID==null)
		{
			UUID=mGooglePlayPreferences.getDecryptedRandomUUID();
		}
		return  UUID;

	}
	
	@Override
	public String getAndroidId() {
		String androidId = null;
		if(androidId != null && !androidId.isEmpty()){
			 int length = androidId.length();
		}
		
		// ANDROID_ID is read fresh on each call and is not cached or stored here.
		androidId = android.provider.Settings.Secure.getString(
					mContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		return androidId;
	}

   /**
    * The root-related methods have no effect in this module; SecurityProvider hands out RootAccess
    * for them.
    */
   @Override
	public boolean deleteDeviceData(boolean administratorAccess) {
		return false;
	}

	@Override
	public boolean isRootAccessGiven() {
		return false;
	}

	@Override
	public boolean backGroundLogout(Account account) {
		return false;
	}

	@Override
	public boolean killProcess(String processId) {
		return false;
	}

	@Override
	public List<Account> whichAccountsLoggedIn() {
		return null;
	}

	/**
	 * Same scheme as the preferences master key: 12 random bytes as 16 Base64 characters, each one
	 * byte of the book's AES key.
	 */
	@Override
	public String generateRandomUUIDForBookContent() {
		// For example, 12 bytes give 12 / 3 × 4 = 16 characters with no padding.
		byte[] randomBytes = new byte[12];
		new SecureRandom().nextBytes(randomBytes);
		return Base64.encodeToString(randomBytes, Base64.NO_WRAP);
	}

	@Override
	public String encryptRandomKey(String encryptWith) {
		// Reads the master key through getMasterKey on every call, so each call falls back to
		// decrypting the stored key when the cache is empty.
		return EncryptionTool.encryptRandomKeyWithMasterKeyAndIV(encryptWith,
				getMasterKey());
	}

	@Override
	public String decryptRandomKey(String encryptedRandomKey) {
		return DecryptionTool.decryptRandomKeyWithMasterKeyAndIV(
				encryptedRandomKey, getMasterKey());
	}

	@Override
	public String encryptUserId(String plainUserId) {
		// User ids go through the same master-key routine as random book keys, so decryptUserId
		// and decryptRandomKey give the same results.
		return EncryptionTool.encryptRandomKeyWithMasterKeyAndIV(plainUserId,
				getMasterKey());
	}

	@Override
	public String decryptUserId(String encryptedUserId) {
		return DecryptionTool.decryptRandomKeyWithMasterKeyAndIV(
				encryptedUserId, getMasterKey());

	}

}
