/*
 * Timeout check for one download slot that acts only if the owning task still has no response when
 * the timer fires. It either gives up, reporting error code 5 and resetting the loader bean, or it
 * counts a retry. In downloader mode 1 that retry also submits a fresh DownloadTask to the service
 * pool. Once dispatch finishes, the timer is cancelled.
 */
package com.welrerio.ge.service;

import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.bean.DownLoaderBean;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 线程启动的类
 *
 */
class DownTimerTask extends TimerTask {
	final DownloadTask owner;
	private final DownLoaderBean loaderBean;
	private final Timer timer;

	DownTimerTask(DownloadTask owner, DownLoaderBean loaderBean, Timer timer) {
		this.owner = owner;
		this.loaderBean = loaderBean;
		this.timer = timer;
	}

	private void dispatch(DownLoaderBean loaderBean) {
		if(owner.response==null) {
			owner.connect(true);
			/**
			 * 请求次数已达上限或已取消下载时，提示错误；否则重新开启下载。
			 */
			if (owner.maxRequestNum <= loaderBean.getRequestDownNum() || loaderBean.isCancelDown()) {
				owner.service.L(loaderBean.getId()
						+ " 号下载空间，下载为，AOUT_MD5_VERIFY  自动验证md5模式,因down 请求超时，而且已经超过了最大的错误次数,提示错误吧");
				DownBean bean = loaderBean.getDownBean();
				if (owner.service.listener != null) {
					owner.service.listener.onDownError(bean, 5);
				}
				loaderBean.setDownBean(null);
				loaderBean.setRequestDownNum(0);
				loaderBean.setRunning(false);
				loaderBean.setCancelDown(true);
			} else {

				loaderBean.setRequestDownNum(loaderBean.getRequestDownNum() + 1);
				loaderBean.setRunning(true);
				DownBean bean = loaderBean.getDownBean();
				switch (owner.service.downloaderMode) {
					case 1:
						owner.service.L(loaderBean.getId()
								+ " 号下载空间，下载为，AOUT_MD5_VERIFY  自动验证md5模式,因down 请求超时，重新开启");
						DownloadTask downloader  = null;
					/*
					 * 目标是否存在 目标的md5是否存在
					 */
						if(bean!=null&&bean.getAbsoluteMd5()!=null&&bean.getAbsolutePath()!=null
								&&bean.getAbsoluteMd5().length()>0&&bean.getAbsolutePath().length()>0) {
							downloader = new DownloadTask(owner.service, loaderBean, bean.getAbsolutePath(), bean.getAbsoluteMd5());
						}else {
							downloader = new DownloadTask(owner.service, loaderBean);
						}
						owner.service.threadPoolExecutor.execute(downloader);
						break;
				}
			}
		}
		timer.cancel();
	}

	@Override
	public void run() {
		// Catching here keeps a thrown exception from ending the Timer's thread, which
		// java.util.Timer does when a task throws.
		try {
			dispatch(loaderBean);
		} catch (Exception e) {
			owner.service.L(e);
		}
	}
}
