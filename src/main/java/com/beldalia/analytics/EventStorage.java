/*
 * Saves an EventBatch as a UTF-8 JSON file in the app's files directory and reads it back. write
 * serialises the batch and only logs failures. read parses the file, and the finally block deletes
 * it whether or not parsing succeeded, so saved data can be read only once.
 */
package com.beldalia.analytics;

import android.content.Context;

import com.beldalia.analytics.model.EventBatch;
import com.beldalia.common.Log;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

class EventStorage {
  static JSONObject read(Context context, String source) {
    File file = new File(context.getFilesDir(), source);
    try {
      return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    } catch (Exception e) {
      // A missing, unreadable or malformed file gives null, so callers must check for it.
      return null;
    } finally {
      file.delete();
    }
  }

  static void write(Context context, EventBatch batch, String source) {
    JSONObject json = new JSONObject();
    batch.writeJson(json);
    try {
      Files.write(new File(context.getFilesDir(), source).toPath(), json.toString().getBytes("UTF-8"));
    } catch (Exception e) {
      Log.e("EventStorage", e.toString());
    }
  }
}
