/*
 * Builds the handler dispatcher once at construction and answers handler lookups against it. The
 * constructor registers built-in handlers for the application holder, applications, activities,
 * views and view groups, lets each supplied module install its own, then binds this runtime and
 * builds the dispatcher. Lookups and the holder getter first require the executor to report ready,
 * and a lookup also needs the built dispatcher.
 */
package io.evdezo.hook;

import static io.evdezo.util.Checks.checkState;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import io.evdezo.core.module.IMessageBroker;
import io.evdezo.handler.ApplicationSource;
import io.evdezo.handler.HandlerDispatcher;
import io.evdezo.handler.HandlerModule;
import io.evdezo.handler.HandlerNode;
import io.evdezo.handler.PlaybackToggle;
import io.evdezo.runtime.BaseRuntime;
import io.evdezo.task.ThreadExecutor;

import java.util.List;

public final class EvdezoRuntime extends BaseRuntime implements ApplicationSource, HandlerNode.Resolver {
  public final ApplicationHolder applicationHolder;
  public final HandlerDispatcher dispatcher;


  public EvdezoRuntime(
          Application application,
          IMessageBroker messageBroker,
          List<HandlerModule> handlers,
          ThreadExecutor executor) {
    super(executor);

    applicationHolder = new ApplicationHolder(application);
    dispatcher = new HandlerDispatcher()
    .initialize()
    .register(ApplicationHolder.class, applicationHolder)
    .register(Application.class, new ApplicationTracker(messageBroker))
    .register(Activity.class, new ActivityRootProvider())
    .register(View.class, new ViewTracker())
    .register(ViewGroup.class, new ChildViewWalker());

    // Modules install after the built-ins, in list order.
    for (int i = 0, count = handlers.size(); i < count; i++) {
        HandlerModule handler = handlers.get(i);
        handler.install(dispatcher);
    }
    dispatcher.bind(this)
            .build();
  }

  @Override public PlaybackToggle findHandler(Object source) {

    executor.checkReady();

    if (source != null) {
      checkState(dispatcher.built);
      // Walk up the class hierarchy until a registered handler is found.
      for (Class<?> type = source.getClass(); type != null; type = type.getSuperclass()) {
        // Example: a FrameLayout source with no handler for FrameLayout itself misses there and
        // hits ViewGroup, so the child walker is returned before the View handler is reached.
        HandlerNode handler = dispatcher.handlers.get(type);
        if (handler != null) {
          return handler;
        }
      }
    }
    return null;
  }

  @Override
  public Object getApplicationHolder() {
    executor.checkReady();
    return applicationHolder;
  }
}
