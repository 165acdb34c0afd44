/*
 * Empty Android service; onBind returns null, so binding yields no interface.
 */
package com.mobile.rlcf.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NetworkStateService extends Service{

	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
