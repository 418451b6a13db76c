/*
 * Catches uncaught exceptions for the whole process and passes each one to a CrashReporter along
 * with the application context. It then hands the exception on to the handler that was installed
 * before register ran.
 */
package com.beldalia.analytics;

import android.content.Context;

import com.beldalia.common.Log;

class CrashHandler implements Thread.UncaughtExceptionHandler {
  private Thread.UncaughtExceptionHandler defaultHandler;
  private CrashReporter reporter;
  private Context appContext;

  public CrashHandler() {}

  public void register(Context context) {
    // Skipping a second install keeps defaultHandler from pointing back at this handler.
    if (Thread.getDefaultUncaughtExceptionHandler() != this) {
      appContext = context.getApplicationContext();
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }
  }

  public void setReporter(CrashReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    handleException(ex);
    if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
  }

  private void handleException(Throwable ex) {
    if (ex == null) {
      Log.e("rqktof", "Exception is null in handleException");
      return;
    }
    // reporter is used without a null check, so setReporter must be called before any exception
    // arrives.
    reporter.reportError(appContext, ex);
  }
}
