/*
 * Carries out the response to a rooted device for SecurityService. It checks whether root was
 * granted, lists the signed-in accounts, removes the downloaded book folder, logs out of the
 * bookstore client and kills a process through root. Its context is used to reach the shared
 * BookstoreClient instance.
 */
package com.zendanor.ioffline.security;

import android.content.Context;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bookstore.BookstoreClient;
import com.zendanor.client.android.bookstore.BookstoreException;
import com.zendanor.client.android.bsa.provider.Account;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Root-status implementation of Security. isRootAccessGiven, whichAccountsLoggedIn,
 * deleteDeviceData, backGroundLogout and killProcess do the work; the other methods return null.
 */
public class RootAccess implements  Security {

	Context context;
	public RootAccess(Context context)
	{
		Logger.debug(getClass(), "RootAccess:: implementation called");
		this.context = context;
	}

	/**
	 * administratorAccess is not read. The folder is removed with an rm -r shell command.
	 * Runtime.exec(String) splits the command on whitespace, so the download path must contain no
	 * spaces to be passed as one argument.
	 */
	@Override
	public boolean deleteDeviceData(boolean administratorAccess) {
		boolean result = false;
		String path = Utility.getDefaultDownloadPath();
		File file = new File(path);
		if(file.exists()){
  			 String deleteCmd = "rm -r " + path;
  			 Runtime runtime = Runtime.getRuntime();
  			 try {
  				 runtime.exec(deleteCmd);
  				 // true means the command was started, not that it finished, because exec does not
  				 // wait for the process. An IOException leaves the result false.
  				 result = true;
  			 } catch (IOException e) { }
	    }	
		return result;
	}
	
	@Override
	public boolean isRootAccessGiven() {
		return CheckRootAccess.isRootAccessGiven();
	}
	
	/**
	 * Logs the whole client out whatever account is passed, and returns true even when the logout
	 * throws.
	 */
	@Override
	public boolean backGroundLogout( final Account account) {
		try{
			BookstoreClient.getInstance(context).logout();
		}catch(BookstoreException e)
		{
			e.printStackTrace();
		}
	    
		return true;
	}
	
	
	@Override
	public String getAndroidId() {
		return null;
	}
	@Override
	public void createMasterKey() {
		
	}
	@Override
	public String getMasterKey() {
		return null;
	}
	@Override
	public boolean killProcess(String processId) {
		return CheckRootAccess.killProcess(processId);
		
	}
	@Override
	public List<Account> whichAccountsLoggedIn() {
		// A single blank Account stands for the signed-in user, so the caller's logout loop runs
		// once. null is returned when not signed up, and the loop treats that as no accounts.
		if (BookstoreClient.getInstance(context).isSignedUp()) {
			return Collections.singletonList(new Account());
		}
		return null;
	}
	@Override
	public String generateRandomUUIDForBookContent() {
		return null;
	}
	
	@Override
	public String encryptRandomKey(String encryptWith) {
		return null;
	}
	@Override
	public String decryptRandomKey(String decryptkey) {
		return null;
	}
	@Override
	public String encryptUserId(String plainUserId) {
		return null;
	}
	@Override
	public String decryptUserId(String encryptedUserId) {
		return null;
	}


}
