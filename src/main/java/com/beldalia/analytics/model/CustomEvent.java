/*
 * Event whose JSON holds a label, a string attribute map and a numeric counter.
 */
package com.beldalia.analytics.model;

import java.util.HashMap;

public class CustomEvent extends Event {
  public CustomEvent(String label, HashMap<String, String> attributes, long counter) {
    super(fields("label", label, "attributes", attributes, "counter", counter));
  }
}
