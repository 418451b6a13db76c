/*
 * Event that keeps the given JSONObject unchanged; EventBatch files it under "sample".
 */
package com.beldalia.analytics.model;

import org.json.JSONObject;

public class Sample extends Event {
  public Sample(JSONObject json) {
    super(json);
  }
}
