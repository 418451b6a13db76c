/*
 * Start button handler that builds a DownBean from the URL and title fields and passes it to the
 * bound service. Nothing happens while no service is bound.
 */
package com.welrerio.ge.down;

import android.view.View;

import com.welrerio.ge.bean.DownBean;

class StartClickListener implements View.OnClickListener {

	private final MainActivity activity;

	StartClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.downService != null) {
			activity.downService.startDown(new DownBean(activity.edit.getText().toString(), activity.title.getText().toString()));
		}
	}
}
