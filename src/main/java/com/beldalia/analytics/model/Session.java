/*
 * Event that keeps the given JSONObject unchanged; EventBatch files it under "session".
 */
package com.beldalia.analytics.model;

import org.json.JSONObject;

public class Session extends Event {
  public Session(JSONObject json) {
    super(json);
  }
}
