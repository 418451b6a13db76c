/*
 * Collects analytics events in one in-memory EventBatch and moves them to and from storage keyed
 * by the context's cache key. The add methods and clear lock on this store. persist merges memory
 * into the stored batch and empties memory, while restore merges the stored batch back in. Timers
 * and cached params are keyed by id and kept apart from the batch. takeParams drops an id's params
 * only once its timer is empty or absent.
 */
package com.beldalia.analytics;

import android.content.Context;
import android.util.Log;

import com.beldalia.analytics.model.CustomEvent;
import com.beldalia.analytics.model.Event;
import com.beldalia.analytics.model.EventBatch;
import com.beldalia.analytics.model.PageEvent;
import com.beldalia.analytics.model.Sample;
import com.beldalia.analytics.model.Session;
import com.beldalia.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class AnalyticsStore implements CrashReporter {
  private EventBatch eventBatch = new EventBatch();

  private HashMap<String, DurationTimer> timers = new HashMap<String, DurationTimer>();
  private HashMap<String, HashMap<String, String>> cachedParams =
      new HashMap<String, HashMap<String, String>>();
  /**
   * isOverLimit trips only when the batch holds more than this many events, so with the default of
   * 10 the eleventh event trips it.
   */
  private int maxCount = 10;

  public void setMaxCount(int count) {
    maxCount = count;
  }

  public int getEventCount() {
    return eventBatch.size();
  }

  public boolean isOverLimit() {
    return eventBatch.size() > maxCount;
  }

  public void startTimer(String id) {
    if (timers.containsKey(id)) {
      timers.get(id).push(System.currentTimeMillis());
    } else {
      DurationTimer timer = new DurationTimer(id);
      timer.push(System.currentTimeMillis());
      timers.put(id, timer);
    }
  }

  /**
   * Returns whatever pop gives for the id's timer, or -1 when startTimer was never called for this
   * id; the timer entry stays in the map.
   */
  public long getTimerDuration(String id) {
    if (timers.containsKey(id)) {
      return timers.get(id).pop();
    }
    return -1L;
  }

  /**
   * Only the first params cached for an id are kept, and later calls for that id are ignored until
   * takeParams removes the entry.
   */
  public void cacheParams(String id, HashMap<String, String> params) {
    if (!cachedParams.containsKey(id)) cachedParams.put(id, params);
  }

  // Keeps the params while the timer still has entries, otherwise removes them
  public HashMap<String, String> takeParams(String id) {
    return timers.containsKey(id) && timers.get(id).size() > 0
        ? cachedParams.get(id)
        : cachedParams.remove(id);
  }

  public synchronized void addPageEvent(
      String pageName, String preName, String accNo, long duration, int counter) {
    eventBatch.addPageEvent(new PageEvent(pageName, preName, accNo, counter, duration));
  }

  public synchronized void addCustomEvent(
      String eventId, String label, HashMap<String, String> attributes, long counter) {
    eventBatch.addCustomEvent(eventId, new CustomEvent(label, attributes, counter));
  }

  public synchronized void addEvent(Event e) {
    eventBatch.addEvent(e);
  }

  public synchronized void addSession(Session session) {
    eventBatch.addSession(session);
  }

  public synchronized void addSample(Sample sample) {
    eventBatch.addSample(sample);
  }

  public boolean hasPendingEvents() {
    return eventBatch.hasEvents();
  }

  public void persist(Context context) {
    if (getEventCount() > 0) {
      String source = CommonUtil.getCacheKey(context);
      JSONObject data = EventStorage.read(context, source);
      EventBatch batchFromFile = new EventBatch();

      if (data != null) {
        batchFromFile.readJson(data);
      }

      // The file is read outside the lock, but merge and clear run together under it. Events added
      // by the synchronized add methods are either merged here or stay in memory for the next
      // persist.
      synchronized (this) {
        batchFromFile.merge(eventBatch);
        eventBatch.clear();
      }
      EventStorage.write(context, batchFromFile, source);
    }
  }

  public void restore(Context context) {
    String source = CommonUtil.getCacheKey(context);
    JSONObject data = EventStorage.read(context, source);

    if (data == null || data.length() == 0) return;

    EventBatch batchFromFile = new EventBatch();
    batchFromFile.readJson(data);
    synchronized (this) {
      eventBatch.merge(batchFromFile);
    }
  }

  public synchronized JSONObject toJson() {
    try {
      JSONObject json = new JSONObject();
      eventBatch.writeJson(json);
      return json;
    } catch (Exception e) {
      Log.d("rqktof", "", e);
    }
    return null;
  }

  public synchronized void clear() {
    eventBatch.clear();
  }

  @Override
  public void reportError(Context context, Throwable error) {
    // The error event is written to storage at once, so it is not lost with the in-memory batch
    // when the process ends after an uncaught exception.
    addEvent(new Event(Event.fields("error", Log.getStackTraceString(error), "time",
        System.currentTimeMillis())));
    persist(context);
  }
}
