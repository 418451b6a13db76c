/*
 * Handler on the main looper that copies the activity's latest DownBean and message log into the
 * progress bar, the speed label and the status text when an UPDATE_DOWN_MESS message arrives.
 */
package com.welrerio.ge.down;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrerio.ge.bean.DownBean;

class DownHandler extends Handler {

	private final MainActivity activity;

	DownHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DownBean bean = activity.downBean;
		if (msg.what == activity.UPDATE_DOWN_MESS) {
			// Percentage from byte counts: 25,000 done of 100,000 gives 25. A total of -1 (unknown
			// length) or 0 shows 0 instead of dividing.
			activity.pb_downloadbar.setProgress(bean.total > 0 ? (int) (bean.done * 100 / bean.total) : 0);
			activity.tv_downSpeed.setText(MainActivity.round(bean.speed) + "/s");
			activity.tv_down_mess.setText(activity.sb);
		}
	}
}
