/*
 * Robolectric demo that records a page event and a custom event, persists the store to the app's
 * files, restores it into a new AnalyticsStore and prints the resulting JSON.
 */
package com.beldalia.analytics;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
  @Test
  public void run() {
    Context context = RuntimeEnvironment.getApplication();
    AnalyticsStore store = new AnalyticsStore();
    store.addPageEvent("home", null, "user1", 1200L, 1);
    store.addCustomEvent("buy", "book", null, 1L);
    store.persist(context);
    store = new AnalyticsStore();
    store.restore(context);
    System.out.println(store.toJson());
  }
}
