/*
 * Resolves an activity to the view it passes on: the root of its found fragment's view when that
 * view exists, otherwise the parent of the activity's content frame.
 */
package io.evdezo.hook;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import io.evdezo.fragment.FragmentFinder;
import io.evdezo.handler.TypeHandler;
import io.evdezo.task.Sink;

public final class ActivityRootProvider extends TypeHandler<Activity, View> {
  @Override
  public void visit(Activity activity, Sink<View> sink) {
    View target;
    Fragment fragment = FragmentFinder.findFragment(activity);
    if (fragment != null && fragment.getView() != null) {
      target = fragment.getView().getRootView();
    } else {
      target = (View) activity.findViewById(android.R.id.content).getParent();
      // With no parent, nothing reaches the sink for this activity.
      if (target == null) {
        return;
      }
    }
    sink.accept(target);
  }
}
