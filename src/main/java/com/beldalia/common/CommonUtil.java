/*
 * Returns the application's package name as the cache key string.
 */
package com.beldalia.common;

import android.content.Context;

public class CommonUtil {
  public static String getCacheKey(Context context) {
    return context.getPackageName();
  }
}
