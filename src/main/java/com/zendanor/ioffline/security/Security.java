package com.zendanor.ioffline.security;

import com.zendanor.client.android.bsa.provider.Account;

import java.util.List;

/**
 * A security module handed out by SecurityProvider: root status (RootAccess) or the master key
 * (SecureUUID).
 */
public interface Security {

	boolean deleteDeviceData(boolean administratorAccess);

	boolean isRootAccessGiven();

	boolean backGroundLogout(Account account);

	String getAndroidId();

	void createMasterKey();

	String getMasterKey();

	boolean killProcess(String processId);

	List<Account> whichAccountsLoggedIn();

	String generateRandomUUIDForBookContent();

	String encryptRandomKey(String encryptWith);

	String decryptRandomKey(String decryptkey);

	String encryptUserId(String plainUserId);

	String decryptUserId(String encryptedUserId);
}
