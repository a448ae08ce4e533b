/*
 * Passes the application stored at construction to the sink on each visit, whatever holder is
 * given; the runtime registers this same instance as the handler for its own class.
 */
package io.evdezo.hook;

import static io.evdezo.util.Checks.requireNonNull;

import android.app.Application;

import io.evdezo.handler.TypeHandler;
import io.evdezo.task.Sink;

public final class ApplicationHolder extends TypeHandler<ApplicationHolder, Application> {
  public final Application application;

  public ApplicationHolder(Application application) {
    this.application = requireNonNull(application);
  }

  @Override public void visit(ApplicationHolder holder, Sink<Application> sink) {
    sink.accept(application);
  }
}
