/*
 * Runnable that performs one download for DownService. If the stored MD5 matches the file at the
 * stored path, it finishes without using the network. Otherwise it starts a Timer for the service
 * timeout, streams the URL into the file while updating the shared DownBean and polling the cancel
 * flag, and reports through end. end clears running and notifies the listener. connect(true)
 * closes the connection and marks the failure as dropped, so run stays silent about it.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Timer;

public class DownloadTask implements Runnable {

	final int maxRequestNum = 3;
	final DownService service;
	volatile InputStream response;
	private final DownLoaderBean loaderBean;
	private final String path;
	private final String md5;
	private volatile HttpURLConnection connection;
	/**
	 * When true, an exception in run is neither logged nor reported.
	 */
	private volatile boolean dropped;

	DownloadTask(DownService service, DownLoaderBean loaderBean) {
		this(service, loaderBean, null, null);
	}

	DownloadTask(DownService service, DownLoaderBean loaderBean, String path, String md5) {
		this.service = service;
		this.loaderBean = loaderBean;
		this.path = path;
		this.md5 = md5;
	}

	/**
	 * dropped is set before disconnect, so the read that disconnect makes fail is already seen as
	 * dropped in run's catch.
	 */
	void connect(boolean drop) {
		dropped = drop;
		if (drop && connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Reads the whole file through a digest stream in 8 KB chunks and formats the result as 32
	 * lowercase hex digits, keeping leading zeros through %032x. Any error, including a null path
	 * or a missing file, gives null.
	 */
	static String md5(String path) {
		try (DigestInputStream in = new DigestInputStream(new FileInputStream(path), MessageDigest.getInstance("MD5"))) {
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
			}
			return String.format("%032x", new BigInteger(1, in.getMessageDigest().digest()));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		DownBean bean = loaderBean.getDownBean();
		// Reuse needs a stored hash equal to the file's current hash; a null hash or a changed
		// file falls through to a fresh download.
		if (md5 != null && md5.equals(md5(path))) {
			// Setting total and done to the file length makes the progress bar show 100.
			bean.total = bean.done = new File(path).length();
			// No file path is passed, so the existing record is not written again.
			end(bean, 0, null);
			return;
		}
		Timer timer = new Timer();
		// Fires once after service.timeout milliseconds unless timer.cancel in finally runs first.
		timer.schedule(new DownTimerTask(this, loaderBean, timer), service.timeout);
		try {
			// A stored path is reused, so the download overwrites the same file; otherwise the
			// file is filesDir/title.
			File file = path != null ? new File(path) : new File(service.getFilesDir(), bean.title);
			connection = (HttpURLConnection) new URL(bean.url).openConnection();
			response = connection.getInputStream();
			// This is -1 when the server sends no length, which DownHandler shows as 0 percent.
			bean.total = connection.getContentLengthLong();
			long start = System.currentTimeMillis();
			// try-with-resources closes both streams on finish, cancel or error; FileOutputStream
			// truncates any existing file first.
			try (InputStream in = response; OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				// The cancel flag is checked before each read, so a cancel takes effect after at
				// most one more 8 KB chunk.
				for (int n; !loaderBean.isCancelDown() && (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					bean.done += n;
					// Bytes per second: 100,000 bytes after 500 ms give 200,000. max(1, …) avoids
					// dividing by zero within the first millisecond.
					bean.speed = bean.done * 1000 / Math.max(1, System.currentTimeMillis() - start);
					service.listener.onDownProgress(bean);
				}
			}
			// A cancelled download reports code 2 and leaves the partly written file in place.
			end(bean, loaderBean.isCancelDown() ? 2 : 0, file.getPath());
		} catch (Exception e) {
			// Failures caused by connect(true) skip both logging and end.
			if (!dropped) {
				service.L(e);
				end(bean, 1, null);
			}
		} finally {
			timer.cancel();
		}
	}

	/**
	 * running is cleared before the listener is called, so a startDown made from the callback is
	 * accepted. Code 0 reports finished; any other code reports an error with that code.
	 */
	private void end(DownBean bean, int code, String filePath) {
		loaderBean.setRunning(false);
		if (code != 0) {
			service.listener.onDownError(bean, code);
		} else {
			service.listener.onDownFinished(bean);
			if (filePath != null) {
				// Recording starts on a separate thread after the listener has been notified.
				new Thread(new DownRecordRunnable(this, bean, filePath)).start();
			}
		}
	}

	/**
	 * Hashes the file, stores the path and MD5 on the bean, and saves both under the keys that
	 * startDown reads. apply writes in the background. A null MD5 from a failed hash removes that
	 * key, so the next start downloads again.
	 */
	void superRecord(DownBean bean, String path) {
		bean.setAbsolute(path, md5(path));
		service.records().edit().putString(bean.url, path).putString("md5:" + bean.url, bean.getAbsoluteMd5()).apply();
	}
}
