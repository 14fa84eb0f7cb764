/*
 * Starts SecurityService, and with it the root check, whenever the device finishes booting or is
 * plugged into power.
 */
package com.zendanor.ioffline.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class USBConnectReciever extends BroadcastReceiver {
	
    SecurityService mSecurityService;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A power disconnect is matched but does nothing; only power connect and boot start the
		// check.
		if(intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED") || 
				intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			Intent msgIntent=new Intent(context,SecurityService.class);
				context.startService(msgIntent);
		}else if(intent.getAction().equals("android.intent.action.ACTION_POWER_DISCONNECTED")){
		}
		
	}
	

}
