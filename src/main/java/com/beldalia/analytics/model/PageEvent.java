/*
 * Event for a page view, holding the page name, the previous page name, accNo, a counter and a
 * duration.
 */
package com.beldalia.analytics.model;

public class PageEvent extends Event {
  public PageEvent(String pageName, String preName, String accNo, int counter, long duration) {
    super(fields("pageName", pageName, "preName", preName, "accNo", accNo, "counter", counter,
        "duration", duration));
  }
}
