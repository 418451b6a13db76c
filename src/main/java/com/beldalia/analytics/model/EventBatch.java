/*
 * Groups event JSON into arrays under the keys "page", "custom:" plus an id, "event", "session"
 * and "sample". Every add appends to the array for its key, creating it on first use. merge,
 * readJson and writeJson all append, so items are added again rather than replaced.
 */
package com.beldalia.analytics.model;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBatch {
  /**
   * Invariant: every value is a JSONArray, because only add writes here; size relies on this and
   * calls length without a null check.
   */
  private JSONObject lists = new JSONObject();

  private void add(String key, JSONObject item) {
    JSONArray list = lists.optJSONArray(key);
    try {
      lists.put(key, (list == null ? new JSONArray() : list).put(item));
    } catch (JSONException e) {
      // Rethrows the checked JSONException as an unchecked exception so the add methods declare no
      // exceptions.
      throw new IllegalArgumentException(e);
    }
  }

  public void addPageEvent(PageEvent event) {
    add("page", event.toJson());
  }

  public void addCustomEvent(String eventId, CustomEvent event) {
    add("custom:" + eventId, event.toJson());
  }

  public void addEvent(Event event) {
    add("event", event.toJson());
  }

  public void addSession(Session session) {
    add("session", session.toJson());
  }

  public void addSample(Sample sample) {
    add("sample", sample.toJson());
  }

  public int size() {
    int size = 0;
    // Totals items across all keys; for example, two page items and one sample give 3.
    for (Iterator<String> keys = lists.keys(); keys.hasNext(); ) {
      size += lists.optJSONArray(keys.next()).length();
    }
    return size;
  }

  public boolean hasEvents() {
    return size() > 0;
  }

  public void merge(EventBatch other) {
    readJson(other.lists);
  }

  public void clear() {
    lists = new JSONObject();
  }

  /**
   * Points a temporary batch at the caller's object and appends into it, so json is filled in
   * place; if json already has "page":[a] and this batch has "page":[b], the result is
   * "page":[a,b].
   */
  public void writeJson(JSONObject json) {
    EventBatch copy = new EventBatch();
    copy.lists = json;
    copy.readJson(lists);
  }

  public void readJson(JSONObject json) {
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      JSONArray list = json.optJSONArray(key);
      // Values that are not arrays are skipped, and every entry is appended to any items already
      // held under the same key.
      for (int i = 0; list != null && i < list.length(); i++) add(key, list.optJSONObject(i));
    }
  }
}
