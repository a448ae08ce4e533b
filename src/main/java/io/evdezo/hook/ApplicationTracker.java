/*
 * Keeps one record per application in a synchronized identity map and answers visits with the
 * current state of the shared hub instance, which the constructor hands the message broker. The
 * add method creates the record, remove takes it out and notifies it, and visit reads the record,
 * so add must come before any visit for that application.
 */
package io.evdezo.hook;

import android.app.Application;

import io.evdezo.core.module.IMessageBroker;
import io.evdezo.handler.HandlerHub;
import io.evdezo.handler.TypeHandler;
import io.evdezo.task.Sink;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class ApplicationTracker extends TypeHandler<Application, Object> {
  public final Map<Application, ApplicationRecord> applicationRecords =
          Collections.synchronizedMap(new IdentityHashMap<Application, ApplicationRecord>());
  public final HandlerHub hub = HandlerHub.INSTANCE;

  public ApplicationTracker(IMessageBroker messageBroker) {
    hub.setBroker(messageBroker);
  }

  @Override public void visit(Application source, Sink<Object> sink) {
    ApplicationRecord record = applicationRecords.get(source);
    sink.accept(record.currentState());
  }

  @Override public void add(Application source) {
    ApplicationRecord record = new ApplicationRecord();
    applicationRecords.put(source, record);
  }

  @Override public void remove(Application source) {
    ApplicationRecord record = applicationRecords.remove(source);
    record.onRemoved();
  }

  /**
   * A record holds no state of its own; currentState reads through to the outer tracker's hub.
   */
  public class ApplicationRecord {
    ApplicationRecord() {
    }

    Object currentState() {
      return hub.currentState();
    }

    void onRemoved() {
    }
  }
}
