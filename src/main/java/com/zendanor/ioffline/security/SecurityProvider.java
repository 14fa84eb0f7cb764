/*
 * Maps a module number to a Security implementation: MASTER_KEY gives SecureUUID and
 * CHECK_ROOT_STATUS gives RootAccess.
 */
package com.zendanor.ioffline.security;

import android.content.Context;

public class SecurityProvider {
	
	public static final int MASTER_KEY=0;
	public static final int CHECK_ROOT_STATUS=1;
	
	public static Security getSecurityModule(Context context , int modules){
		 Security security= null;
		 switch (modules) {
		case MASTER_KEY:
			security= new SecureUUID(context);
			break;
		case CHECK_ROOT_STATUS:
		security= new RootAccess(context);

		default:
			break;
		}
		// Any other number returns null. A new object is built on every call.
		return security;
	}

}
