/*
 * Runs work on the Android main thread: a caller already on the main looper's thread runs it
 * inline, any other caller posts a wrapper to a Handler bound to the main looper. The application,
 * broker and module list are stored here as public fields and are not used by these methods.
 */
package io.evdezo.hook;

import static io.evdezo.util.Checks.checkArgument;
import static io.evdezo.util.Checks.isOnThread;
import static io.evdezo.util.Checks.requireNonNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import io.evdezo.core.module.IMessageBroker;
import io.evdezo.handler.HandlerModule;
import io.evdezo.post.PostedCall;
import io.evdezo.post.PostedRunnable;
import io.evdezo.task.ThreadExecutor;
import io.evdezo.task.ValueTask;

import java.util.List;

public final class MainThreadExecutor implements ThreadExecutor {

  public final Handler mainHandler;
  public final Application application;
  public final IMessageBroker messageBroker;
  public final List<HandlerModule> handlers;

  public MainThreadExecutor(Application application, IMessageBroker messageBroker,
        List<HandlerModule> handlers) {
    this.application = requireNonNull(application);
    this.messageBroker = messageBroker;
    this.handlers = requireNonNull(handlers);
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override public <V> V execute(ValueTask<V> task) {
    if (isOnThread(mainHandler)) {
      try {
        // Checked exceptions from the task come back wrapped in a RuntimeException, so callers see
        // only unchecked failures.
        return task.call();
      } catch (Exception cause) {
        throw new RuntimeException(cause);
      }
    }
    return new PostedCall<>(task).post(mainHandler);
  }

  @Override public void execute(Runnable runnable) {
    if (isOnThread(mainHandler)) {
      try {
        runnable.run();
        return;
      } catch (RuntimeException cause) {
        throw new RuntimeException(cause);
      }
    }
    new PostedRunnable(runnable).post(mainHandler);
  }

  /**
   * Requires the caller to be on the main looper's thread, as the runtime's lookups and holder
   * getter demand.
   */
  @Override public void checkReady() {
    checkArgument(isOnThread(mainHandler));
  }
}
