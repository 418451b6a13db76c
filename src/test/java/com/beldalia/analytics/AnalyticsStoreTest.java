/*
 * Robolectric tests for AnalyticsStore: counting events against a limit, nested timers with cached
 * parameters, a persist and restore round trip over every event kind, and crash handling through
 * CrashHandler with the store as its reporter. Each test gets a new store and the Robolectric
 * application context.
 */
package com.beldalia.analytics;

import static org.junit.Assert.*;

import android.content.Context;

import com.beldalia.analytics.model.Event;
import com.beldalia.analytics.model.Sample;
import com.beldalia.analytics.model.Session;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsStoreTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final AnalyticsStore store = new AnalyticsStore();

  @Test
  public void countsEventsOverLimit() {
    // isOverLimit must be false for counts 0 through 10 and true at 11, so the limit is passed
    // above ten events; events with null JSON still count.
    for (int i = 0; i < 11; i++) {
      assertFalse(store.isOverLimit());
      store.addEvent(new Event(null));
    }
    assertEquals(11, store.getEventCount());
    assertTrue(store.isOverLimit());
  }

  @Test
  public void timersNestAndKeepParams() throws Exception {
    HashMap<String, String> params = new HashMap<String, String>();
    // An id that was never started gives -1.
    assertEquals(-1, store.getTimerDuration("t"));
    store.startTimer("t");
    Thread.sleep(50);
    // The second start nests inside the first, so the duration measured next belongs to the inner
    // start, taken after the 50 ms sleep.
    store.startTimer("t");
    store.cacheParams("t", params);
    assertTrue(store.getTimerDuration("t") < 50);
    // The cached params come back once for each of the two starts, then null once both are used
    // up, and the outer duration is at least 50.
    assertSame(params, store.takeParams("t"));
    assertTrue(store.getTimerDuration("t") >= 50);
    assertSame(params, store.takeParams("t"));
    assertNull(store.takeParams("t"));
  }

  @Test
  public void recordsPersistsAndRestoresEveryKindOnce() throws Exception {
    store.addPageEvent("home", null, "acc", 1200L, 1);
    store.addCustomEvent("buy", "label", new HashMap<String, String>(), 2L);
    store.addEvent(new Event(new JSONObject()));
    store.addSession(new Session(new JSONObject()));
    store.addSample(new Sample(new JSONObject()));
    assertTrue(store.hasPendingEvents());
    JSONObject json = store.toJson();
    // One top-level key per kind: page, custom:buy, event, session and sample.
    assertEquals(5, json.length());
    assertEquals(2, json.getJSONArray("custom:buy").getJSONObject(0).getInt("counter"));
    store.persist(context);
    AnalyticsStore restored = new AnalyticsStore();
    restored.restore(context);
    // Restoring twice must still give the original JSON, so the saved data is used up by the first
    // restore.
    restored.restore(context);
    assertEquals(json.toString(), restored.toJson().toString());
    restored.persist(context);
    store.restore(context);
    // Persisting the restored copy and restoring it into the original store must again give the
    // same JSON, with nothing counted twice.
    assertEquals(json.toString(), store.toJson().toString());
    store.clear();
    assertFalse(store.hasPendingEvents());
  }

  @Test
  public void crashIsStoredBeforeEarlierHandler() throws Exception {
    Thread.UncaughtExceptionHandler earlier = Thread.getDefaultUncaughtExceptionHandler();
    AnalyticsStore stored = new AnalyticsStore();
    // Replaces the earlier default handler with one that restores into stored, so the test sees
    // what had been persisted when that handler ran.
    Thread.setDefaultUncaughtExceptionHandler((thread, error) -> stored.restore(context));
    CrashHandler handler = new CrashHandler();
    handler.setReporter(store);
    handler.register(context);
    // Calls the installed default handler directly with a null thread to simulate a crash; stored
    // must hold the error, so it was persisted before the earlier handler ran.
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(null, new Error("boom"));
    // Puts back the JVM-wide default handler so that other tests are not affected.
    Thread.setDefaultUncaughtExceptionHandler(earlier);
    assertTrue(stored.toJson().getJSONArray("event").getString(0).contains("boom"));
  }
}
