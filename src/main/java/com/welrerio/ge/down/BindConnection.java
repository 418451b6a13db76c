/*
 * ServiceConnection that stores the bound DownService on MainActivity when the binder arrives and
 * then has the activity attach its download listener. Clearing the reference on disconnect makes
 * the click handlers skip their calls.
 */
package com.welrerio.ge.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welrerio.ge.service.DownService;

class BindConnection implements ServiceConnection {

	private final MainActivity activity;

	BindConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downService = ((DownService.DownBinder) service).getService();
		activity.setDownListener();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downService = null;
	}
}
