package io.evdezo.hook;

import android.view.View;
import android.view.ViewGroup;

import io.evdezo.handler.TypeHandler;
import io.evdezo.task.Sink;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Visits the children of a view group. A child mapped to a still-present replacement view
 * that is attached to this group is visited as that replacement; otherwise the child is
 * remembered as itself.
 */
public final class ChildViewWalker extends TypeHandler<ViewGroup, View> {
  /**
   * Weak keys let detached children be collected. A value is either this walker, meaning the child
   * stands for itself, or a weak reference to a replacement view.
   */
  public final Map<View, Object> childStates = Collections.synchronizedMap(new WeakHashMap<View, Object>());

  @Override
  public void visit(ViewGroup view, Sink<View> sink) {
    for (int i = 0, count = view.getChildCount(); i < count; i++) {
      View child = view.getChildAt(i);
      Object childState = childStates.get(child);
      WeakReference<View> ref;
      if (childState != null) {
        if (childState == this) {
          childState = child;
        } else {
          ref = (WeakReference<View>) childState;
          childState = ref.get();
        }

        // A collected replacement, or a replacement not under this group, falls back to the child
        // standing for itself.
        if (childState == null || ((View) childState).getParent() != view) {
          childStates.remove(child);
          childStates.put(child, this);
        } else {
          child = (View) childState;
        }
      } else {
        childStates.put(child, this);
      }

      sink.accept(child);
    }
  }
}
