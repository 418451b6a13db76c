/*
 * Bound service that runs one download at a time. startDown loads any stored path and MD5 for the
 * URL into the bean and gives a DownloadTask to a cached thread pool. The task reports through
 * listener and writes records back through records. cancelDown only raises a flag that the task
 * polls.
 */
package com.welrerio.ge.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;
import com.welrerio.ge.util.MMYLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownService extends Service {

	public interface OnDownListener {
		void onDownProgress(DownBean bean);

		void onDownFinished(DownBean bean);

		/** code：1 失败，2 取消，5 超时 */
		void onDownError(DownBean bean, int code);
	}

	public class DownBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	/**
	 * Must be set before startDown, because DownloadTask calls it without a null check.
	 */
	OnDownListener listener;
	int downloaderMode = 1;
	ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();
	/**
	 * Delay in milliseconds before the task's Timer fires; tests lower it to 200.
	 */
	public long timeout = 15000;
	private final DownLoaderBean loaderBean = new DownLoaderBean(1);

	void L(String msg) {
		MMYLog.i(getClass().toString(), msg);
	}

	void L(Throwable msg) {
		MMYLog.e(getClass().toString(), msg);
	}

	/** 地址 -> 路径，"md5:" + 地址 -> md5 */
	SharedPreferences records() {
		return getSharedPreferences("down_records", MODE_PRIVATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new DownBinder();
	}

	public void setOnDownListener(OnDownListener listener) {
		this.listener = listener;
	}

	public void startDown(DownBean bean) {
		// A request made while a download is running is dropped without any callback.
		if (!loaderBean.isRunning()) {
			loaderBean.start(bean);
			// Records use the URL as the key for the path and "md5:" plus the URL as the key for
			// the hash; with no record both are null, and the task writes to filesDir/title.
			bean.setAbsolute(records().getString(bean.url, null), records().getString("md5:" + bean.url, null));
			threadPoolExecutor.execute(new DownloadTask(this, loaderBean, bean.getAbsolutePath(), bean.getAbsoluteMd5()));
		}
	}

	public void cancelDown() {
		// Sets the flag only while a download runs; when idle it writes false.
		loaderBean.setCancelDown(loaderBean.isRunning());
	}
}
