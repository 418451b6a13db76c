/*
 * Robolectric helpers that start MainActivity against a real DownService, press buttons and wait
 * for the status text to change. open registers the service's binder with the shadow application,
 * so the activity's bind connects, then sets up the activity and drains the main looper. press
 * polls so that messages posted by DownHandler run between checks.
 */
package com.welrerio.ge.down;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.seed.find.R;
import com.welrerio.ge.service.DownService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	static ActivityController<MainActivity> open() {
		DownService service = Robolectric.setupService(DownService.class);
		shadowOf(service.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(service, DownService.class), service.onBind(null));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Idling the main looper delivers the service connection, so downService and the listener
		// are in place before open returns.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	static String press(MainActivity activity, int button) throws InterruptedException {
		int length = activity.tv_down_mess.length();
		activity.findViewById(button).performClick();
		// Polls up to 1000 times, 20 ms apart, which is about 20 seconds, and stops at the first
		// change in text length; on timeout it returns the unchanged text.
		for (int i = 0; i < 1000 && activity.tv_down_mess.length() == length; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity.tv_down_mess.getText().toString();
	}

	static String download(MainActivity activity, String title, String url) throws InterruptedException {
		activity.title.setText(title);
		activity.edit.setText(url);
		return press(activity, R.id.button_connectServer);
	}

	@Test
	public void start() throws InterruptedException {
		MainActivity activity = open().get();
		System.out.println(ShadowView.innerText(activity.findViewById(android.R.id.content)));
		// A download runs only when the url system property is given; the title comes from the
		// title property.
		if (System.getProperty("url") != null) {
			download(activity, System.getProperty("title"), System.getProperty("url"));
			System.out.println(ShadowView.innerText(activity.findViewById(android.R.id.content)));
		}
	}
}
