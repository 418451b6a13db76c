/*
 * Holds the state of one downloader slot: the current DownBean, a request counter, and two
 * volatile flags shared between threads. The UI thread sets cancelDown through the service, and
 * the download thread polls it and clears running when it ends. start resets the slot for a new
 * bean and must run before the task is submitted.
 */
package com.welrerio.ge.bean;

public class DownLoaderBean {

	private final int id;
	private DownBean downBean;
	private int requestDownNum;
	private volatile boolean running;
	private volatile boolean cancelDown;

	public DownLoaderBean(int id) {
		this.id = id;
	}

	/**
	 * running is written last; because it is volatile, a thread that sees it as true also sees the
	 * new bean, the zeroed counter and the cleared cancel flag.
	 */
	public void start(DownBean bean) {
		downBean = bean;
		requestDownNum = 0;
		cancelDown = false;
		running = true;
	}

	public int getId() {
		return id;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	public void setDownBean(DownBean downBean) {
		this.downBean = downBean;
	}

	public int getRequestDownNum() {
		return requestDownNum;
	}

	public void setRequestDownNum(int requestDownNum) {
		this.requestDownNum = requestDownNum;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isCancelDown() {
		return cancelDown;
	}

	public void setCancelDown(boolean cancelDown) {
		this.cancelDown = cancelDown;
	}
}
