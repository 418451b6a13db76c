/*
 * Defers the owner's superRecord call, with the bean and path captured at construction, so every
 * run records those same values.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;

/**
 * 在线程中调用所属下载任务的 superRecord
 */
class DownRecordRunnable implements Runnable {

	final DownloadTask owner;
	private final DownBean downBean;
	private final String path;

	DownRecordRunnable(DownloadTask owner, DownBean bean, String filePath) {
		this.owner = owner;
		downBean = bean;
		path = filePath;
	}

	@Override
	public void run() {
		owner.superRecord(downBean,path);
	}
}
