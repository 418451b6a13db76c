/*
 * Describes one download: a fixed url and title, byte counters that the download thread updates in
 * place, and a saved file path with its MD5, which are set from stored records when a download
 * starts and set again after it finishes.
 */
package com.welrerio.ge.bean;

public class DownBean {

	public final String url;
	public final String title;
	public long total, done, speed;
	private String absolutePath;
	private String absoluteMd5;

	public DownBean(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public String getAbsoluteMd5() {
		return absoluteMd5;
	}

	public void setAbsolute(String path, String md5) {
		absolutePath = path;
		absoluteMd5 = md5;
	}
}
