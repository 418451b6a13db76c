/*
 * A download screen that builds its views, then starts DownService and binds to it. It attaches
 * start and cancel listeners, and these listeners and the handler all receive the activity itself.
 * setDownListener dereferences downService, so it only works once that field is set. round turns
 * byte counts into short K or M strings for display.
 */
package com.welrerio.ge.down;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seed.find.R;
import com.welrerio.ge.bean.DownBean;
import com.welrerio.ge.service.DownService;
import com.welrerio.ge.util.MMYLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends Activity {

	private Button button;
	final int UPDATE_DOWN_MESS = 1;
	private Button cancel = null;
	EditText edit = null;
	EditText title = null;
	DownService downService = null;
	TextView tv_down_mess = null;
	TextView tv_downSpeed = null;
	ProgressBar pb_downloadbar = null;
	StringBuilder sb = new StringBuilder();
	DownBean downBean = null;
	Handler handler = new DownHandler(this);

	private void L(String msg) {
		MMYLog.i(this.getClass().toString(), msg);
	}

	private void L(Throwable msg) {
		MMYLog.e(this.getClass().toString(), msg);
	}

	/**
	 * Starting the service before binding keeps it running on its own after unbinding, not only
	 * for as long as this BIND_AUTO_CREATE connection lasts.
	 */
	private void bindDownService() {
		Intent newIntent = new Intent(this, DownService.class);
		startService(newIntent);
		bindService(newIntent, new BindConnection(this), Context.BIND_AUTO_CREATE);
	}

	/**
	 * Divides by 1024 and switches to megabytes only above 1024 KB. For example, 3145728 bytes
	 * gives 3072 KB and then 3.00M, while 512 bytes gives .5K because #.0 prints no leading zero.
	 * Zero or negative input gives an empty string.
	 */
	public static String round(double bytes) {
		String result = "";
		if (bytes > 0) {
			DecimalFormat formatD1 = new DecimalFormat("#.0");
			double tempNum = bytes / 1024d;
			if (tempNum > 1024) {
				DecimalFormat formatD2 = new DecimalFormat("#.00");
				tempNum = tempNum / 1024d;
				result = formatD2.format(new BigDecimal(tempNum)) + "M";
			} else {
				result = formatD1.format(new BigDecimal(tempNum)) + "K";
			}
		}
		return result;
	}

	/**
	 * Posts a message to the DownHandler that carries only the type in its what field, such as
	 * UPDATE_DOWN_MESS.
	 */
	final void sendMessage(int type) {
		Message msg = handler.obtainMessage();
		msg.what = type;
		handler.sendMessage(msg);
	}

	final void setDownListener() {
		downService.setOnDownListener(new DownListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bps_dlg);
		button = findViewById(R.id.button_connectServer);
		title = findViewById(R.id.remoteTitle);
		edit = findViewById(R.id.remoteFilePath);
		cancel = findViewById(R.id.cancelDown);
		pb_downloadbar = findViewById(R.id.downloadbar);
		tv_down_mess = findViewById(R.id.down_mess);
		tv_downSpeed = findViewById(R.id.down_speed);
		bindDownService();

		cancel.setOnClickListener(new CancelClickListener(this));
		button.setOnClickListener(new StartClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process, including a DownService in the same process.
		if (!isChangingConfigurations()) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
