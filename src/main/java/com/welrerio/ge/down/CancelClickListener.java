/*
 * Cancel button handler that asks the bound service to cancel and does nothing while no service is
 * bound.
 */
package com.welrerio.ge.down;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

	private final MainActivity activity;

	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.downService != null) {
			activity.downService.cancelDown();
		}
	}
}
