/*
 * Tracks views in a synchronized identity map: add stores a record holding the view, and remove
 * takes the record out and clears its view reference, so the record no longer points at the view.
 */
package io.evdezo.hook;

import android.view.View;

import io.evdezo.handler.TypeHandler;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

public final class ViewTracker extends TypeHandler<View, View> {
  public final Map<View, ViewRecord> viewRecords =
          Collections.synchronizedMap(new IdentityHashMap<View, ViewRecord>());

  @Override public void add(View source) {
    ViewRecord record = new ViewRecord(source);
    viewRecords.put(source, record);
  }

  @Override public void remove(View source) {
    ViewRecord record = viewRecords.remove(source);
    if (record.view != null) {
      record.onRemoved();
    }
  }

  public final class ViewRecord {
    public View view;

    ViewRecord(View view) {
      this.view = Objects.requireNonNull(view);
    }

    void onRemoved() {
      view = null;
    }
  }
}
