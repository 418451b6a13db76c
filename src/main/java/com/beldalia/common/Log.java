/*
 * Passes tag and message unchanged to android.util.Log at error level.
 */
package com.beldalia.common;

public class Log {
  public static void e(String tag, String msg) {
    android.util.Log.e(tag, msg);
  }
}
