/*
 * Background service that reacts to a rooted device. On each intent it asks RootAccess whether
 * root was granted and, if so, removes the downloaded books, logs out and ends the app's process.
 */
package com.zendanor.ioffline.security;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.zendanor.android.commons.log.Logger;
import com.zendanor.client.android.bsa.provider.Account;

import java.util.List;

public class SecurityService extends IntentService {
	private Security mSecurity;

	public SecurityService() {
		super("SecurityService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mSecurity = SecurityProvider.getSecurityModule(getApplicationContext(), SecurityProvider.CHECK_ROOT_STATUS);
		boolean result=mSecurity.isRootAccessGiven();
		if(result){
			// Accounts are read before the data is deleted and before logout, because after logout
			// the client no longer reports a sign-up and the list would be null.
			List<Account> accounts=mSecurity.whichAccountsLoggedIn();
			mSecurity.deleteDeviceData(result);
			doBackgroundLogout(accounts);
			// First tries to kill the process by package name through root. If that reports
			// failure, the app kills its own process directly.
			boolean killResult=mSecurity.killProcess(getApplicationContext().getPackageName());
			if(!killResult){
				Process.killProcess(Process.myPid());
			}
		}else{
			Logger.debug(getClass(),"result is false on handleIntent");
		}
		Logger.debug(getClass(),"Called on handleIntent");

	}

	private void doBackgroundLogout(List<Account> loggedInAccount) {
		for(int i = 0; (loggedInAccount != null && i < loggedInAccount.size()); i++){
			Account account = loggedInAccount.get(i);
			mSecurity.backGroundLogout(account);
		}
		
	}

}
