/*
 * Keeps a stack of start timestamps; pop returns milliseconds since the most recently pushed start
 * (last in, first out), or 0 when none is pending.
 */
package com.beldalia.analytics;

import java.util.ArrayDeque;

class DurationTimer {
  private final ArrayDeque<Long> starts = new ArrayDeque<Long>();

  DurationTimer(String id) {}

  void push(Long start) {
    starts.push(start);
  }

  Long pop() {
    return starts.isEmpty() ? 0L : System.currentTimeMillis() - starts.pop();
  }

  int size() {
    return starts.size();
  }
}
