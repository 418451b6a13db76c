/*
 * Base event that wraps a JSONObject; fields builds one from alternating key and value arguments,
 * and subclasses pass it to the constructor.
 */
package com.beldalia.analytics.model;

import java.util.HashMap;

import org.json.JSONObject;

public class Event {
  private final JSONObject json;

  public Event(JSONObject json) {
    this.json = json;
  }

  public static JSONObject fields(Object... pairs) {
    HashMap<Object, Object> map = new HashMap<Object, Object>();
    // Reads arguments in pairs; an odd count makes the last key index past the end and throws.
    for (int i = 0; i < pairs.length; i += 2) {
      map.put(pairs[i], pairs[i + 1]);
    }
    return new JSONObject(map);
  }

  public JSONObject toJson() {
    return json;
  }
}
