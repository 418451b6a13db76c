/*
 * Declares one callback that receives an Android Context and a Throwable to report.
 */
package com.beldalia.analytics;

import android.content.Context;

interface CrashReporter {
  void reportError(Context context, Throwable error);
}
