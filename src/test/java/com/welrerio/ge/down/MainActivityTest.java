/*
 * Robolectric tests for MainActivity and the download flow. They use a local com.sun HttpServer on
 * a free port that serves 100,000 random bytes for every path except /never, which gets no
 * response. requests counts hits, so tests can tell whether a download reused the saved file.
 */
package com.welrerio.ge.down;

import static com.welrerio.ge.down.AppStart.download;
import static org.junit.Assert.*;

import com.seed.find.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final byte[] body = new byte[100000];
	/**
	 * volatile because the server's handler thread increments it while the test thread reads it.
	 */
	private volatile int requests;
	private String url;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		new java.util.Random().nextBytes(body);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests++;
			// /never is never answered, which leaves the client blocked so the timeout path runs.
			if (!exchange.getRequestURI().getPath().equals("/never")) {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		activity = AppStart.open().get();
	}

	@Test
	public void downloads() throws Exception {
		for (String name : new String[] { "a", "b" }) {
			// Each name is saved as filesDir/name with exactly the served bytes, and the status
			// must end with its completion line.
			assertTrue(download(activity, name, url + name).endsWith(name + " 下载完成\n"));
			assertArrayEquals(body, Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()));
		}
		// The last download ends at 100 because done equals the Content-Length of 100,000.
		assertEquals(100, activity.pb_downloadbar.getProgress());
		assertTrue(activity.tv_downSpeed.getText().toString().matches(".+[KM]/s"));
		// An empty URL makes URL construction throw, and the catch reports it as code 1.
		assertTrue(download(activity, "c", "").endsWith("c 下载失败，错误 1\n"));
	}

	@Test
	public void cancels() throws Exception {
		activity.title.setText("a");
		activity.edit.setText(url);
		activity.findViewById(R.id.button_connectServer).performClick();
		// The first change to the status must be the cancelled line, which is code 2.
		assertEquals("a 已取消\n", AppStart.press(activity, R.id.cancelDown));
	}

	@Test
	public void retriesThenError5() throws Exception {
		// A 200 ms timeout makes the blocked /never request give up quickly; the test expects code
		// 5 after four requests in total.
		activity.downService.timeout = 200;
		assertEquals("n 下载失败，错误 5\n", download(activity, "n", url + "never"));
		assertEquals(4, requests);
	}

	@Test
	public void checksMd5() throws Exception {
		download(activity, "a", url);
		// Waits up to about 2 seconds for the background record thread to store the MD5.
		for (int i = 0; i < 100 && activity.downBean.getAbsoluteMd5() == null; i++) {
			Thread.sleep(20);
		}
		// With a matching MD5 the second download finishes without contacting the server, so
		// requests stays at 1.
		assertTrue(download(activity, "a", url).endsWith("完成\na 下载完成\n"));
		assertEquals(1, requests);
		File file = new File(activity.getFilesDir(), "a");
		// Overwriting the file with one byte breaks the MD5 match, so the next download contacts
		// the server again and restores the full body.
		Files.write(file.toPath(), new byte[1]);
		download(activity, "a", url);
		assertEquals(2, requests);
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void rounds() {
		// Expected formats: 1536 gives "1.5K", 3145728 gives "3.00M", and 0 gives an empty string.
		assertEquals("1.5K", MainActivity.round(1536));
		assertEquals("3.00M", MainActivity.round(3145728));
		assertEquals("", MainActivity.round(0));
	}

	@Test
	public void quits() {
		// recreate must leave the process alive, while destroy must kill it.
		AppStart.open().recreate();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		AppStart.open().destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
