/*
 * Download callbacks that run on the download thread. They store the bean on the activity, append
 * a completion or error line to the shared log, and post an update message so the views change
 * only on the main thread.
 */
package com.welrerio.ge.down;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;

class DownListener implements DownService.OnDownListener {

	private final MainActivity activity;

	DownListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownProgress(DownBean bean) {
		activity.downBean = bean;
		activity.sendMessage(activity.UPDATE_DOWN_MESS);
	}

	@Override
	public void onDownFinished(DownBean bean) {
		activity.sb.append(bean.title + " 下载完成\n");
		onDownProgress(bean);
	}

	@Override
	public void onDownError(DownBean bean, int code) {
		// Code 2 shows the cancelled text; every other code, such as 1 or 5, shows the failure
		// text followed by the number.
		activity.sb.append(bean.title + (code == 2 ? " 已取消\n" : " 下载失败，错误 " + code + "\n"));
		onDownProgress(bean);
	}
}
