/*
 * Scrolls a ListView automatically while a touch stays near its top or bottom edge. onTouch turns
 * each touch position into per-axis target velocities stored in ScrollerState. When the list can
 * move that way, it starts ScrollRunnable, either at once or through f0_2.d_2.n after the
 * activation delay. Each run ramps the speed from the start time, scrolls the list by a delta and
 * passes itself with the view to f0_2.d_2.m. It clears animating once the ramp-down ends or the
 * list cannot move further. Releasing or cancelling the touch calls updateAutoScroll, which starts
 * the ramp-down; only the vertical velocity drives scrolling.
 */
package widget.autoscroll;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import window.insets.f0_2;

import java.util.WeakHashMap;

public abstract class AutoScrollListener implements View.OnTouchListener {
	public static final int tapTimeout = ViewConfiguration.getTapTimeout();
	/**
	 * Delay in ms before the first scroll after activation; it starts at the tap timeout.
	 */
	public int activationDelay;
	public final AccelerateInterpolator interpolator;
	/**
	 * The per-axis arrays in this class use index 0 for x and 1 for y.
	 */
	public final float[] maximumEdges;
	public final float[] maximumVelocity;
	public final float[] minimumVelocity;
	/**
	 * Set on touch down; the first scrolling frame then sends a cancel event to the view so that
	 * its own touch handling stops.
	 */
	public boolean needsCancelEvent;
	/**
	 * True from activation until the runnable's first frame records the start time.
	 */
	public boolean needsStart;
	public boolean animating;
	public boolean enabled;
	/**
	 * Selects the falloff in computeEdgeValue; the constructor sets 1.
	 */
	public int edgeType;
	public final float[] relativeEdges;
	public final float[] relativeVelocity;
	public ScrollRunnable scrollRunnable;
	public final ScrollerState scroller;
	/**
	 * Cleared on touch down and set after each activation; while it is set, a restart runs the
	 * runnable at once instead of waiting for activationDelay.
	 */
	public boolean scheduled;
	public final View view;

	/**
	 * Ramp timing for one gesture plus the latest target velocities; the times are animation-clock
	 * milliseconds.
	 */
	public static final class ScrollerState {
		public float edgeX;
		public float edgeY;
		public float amplitude;
		public long startTime;
		public long deactivateTime;
		public int elapsed;
		public int rampUpDuration;
		public int rampDownDuration;
		public long lastUpdateTime;

		public ScrollerState() {
			startTime = Long.MIN_VALUE;
			deactivateTime = -1L;
			lastUpdateTime = 0L;
		}

		/**
		 * Ramp value at time j. Before the start it is 0. While running it rises linearly to a cap
		 * of 0.5 over rampUpDuration (250 ms of a 500 ms ramp gives 0.25). After deactivation it
		 * moves from 1 − amplitude up to 1 over elapsed ms.
		 */
		public final float computeValue(long j) {
			if (j < startTime) {
				return 0.0f;
			}
			long j2 = deactivateTime;
			if (j2 >= 0 && j >= j2) {
				float f4 = amplitude;
				return AutoScrollListener.clamp((float) (j - j2) / elapsed, 0.0f, 1.0f) * f4 + (1.0f - f4);
			}
			return AutoScrollListener.clamp((float) (j - startTime) / rampUpDuration, 0.0f, 1.0f) * 0.5f;
		}
	}

	public final class ScrollRunnable implements Runnable {
		@Override
		public final void run() {
			AutoScrollListener autoScrollListener = AutoScrollListener.this;
			if (!autoScrollListener.animating) {
				return;
			}
			// First frame after activation: the ramp starts now, and lastUpdateTime is set so that
			// the first delta covers zero elapsed time.
			if (autoScrollListener.needsStart) {
				autoScrollListener.needsStart = false;
				ScrollerState scrollerState = autoScrollListener.scroller;
				scrollerState.getClass();
				long jCurrentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
				scrollerState.startTime = jCurrentAnimationTimeMillis;
				scrollerState.deactivateTime = -1L;
				scrollerState.lastUpdateTime = jCurrentAnimationTimeMillis;
				scrollerState.amplitude = 0.5f;
			}
			ScrollerState scrollerState2 = autoScrollListener.scroller;
			// True once a ramp-down has begun and its elapsed span has passed; then, or when the
			// list cannot scroll further, the animation stops.
			boolean z = scrollerState2.deactivateTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollerState2.deactivateTime + ((long) scrollerState2.elapsed);
			if (!z && autoScrollListener.canTargetScroll()) {
				View view = autoScrollListener.view;
				// MotionEvent action 3 is ACTION_CANCEL.
				if (autoScrollListener.needsCancelEvent) {
					autoScrollListener.needsCancelEvent = false;
					long jUptimeMillis = SystemClock.uptimeMillis();
					MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, 3, 0.0f, 0.0f, 0);
					view.onTouchEvent(motionEventObtain);
					motionEventObtain.recycle();
				}
				ScrollerState scrollerState3 = autoScrollListener.scroller;
				// lastUpdateTime is still 0 only when no start has been recorded, so scrolling
				// before a start fails fast.
				if (scrollerState3.lastUpdateTime == 0) {
					throw new RuntimeException("Cannot compute scroll delta before calling start()");
				}
				long jCurrentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
				float fComputeValue = scrollerState3.computeValue(jCurrentAnimationTimeMillis2);
				long elapsedMillis = jCurrentAnimationTimeMillis2 - scrollerState3.lastUpdateTime;
				scrollerState3.lastUpdateTime = jCurrentAnimationTimeMillis2;
				// The delta in pixels is elapsed ms × 4v(1 − v) × vertical velocity in px per ms,
				// where v is the ramp value. The parabola peaks at 1 when v is 0.5 and is 0 at v =
				// 0 and v = 1. Example: 16 ms at v 0.25 with velocity 1.2 gives 16 × 0.75 × 1.2 =
				// 14.4, truncated to 14.
				int delta = (int) (elapsedMillis * (fComputeValue * 4.0f + -4.0f * fComputeValue * fComputeValue) * scrollerState3.edgeY);
				ListViewScroller.scrollListBy(((ListViewAutoScrollListener) autoScrollListener).listView, delta);
				WeakHashMap weakHashMap = f0_2.a;
				f0_2.d_2.m(view, this);
				return;
			}
			autoScrollListener.animating = false;
		}
	}

	/**
	 * The defaults are edge zones of 20% of the target size with no cap, and a relative velocity
	 * of 0.1% of the view size per ms. That velocity is clamped between 315 and 1575 dp per
	 * second, converted to px per ms. Both ramps last 500 ms.
	 */
	public AutoScrollListener(View view) {
		ScrollerState scrollerState = new ScrollerState();
		this.scroller = scrollerState;
		AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
		this.interpolator = accelerateInterpolator;
		float[] fArr = {0.0f, 0.0f};
		this.relativeEdges = fArr;
		float[] fArr2 = {Float.MAX_VALUE, Float.MAX_VALUE};
		this.maximumEdges = fArr2;
		float[] fArr3 = {0.0f, 0.0f};
		this.relativeVelocity = fArr3;
		float[] fArr4 = {0.0f, 0.0f};
		this.minimumVelocity = fArr4;
		float[] fArr5 = {Float.MAX_VALUE, Float.MAX_VALUE};
		this.maximumVelocity = fArr5;
		this.view = view;
		// The system density sets the pixel limits; at density 2 the maximum is 3150 / 1000 = 3.15
		// and the minimum is 0.63 px per ms.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		float f = displayMetrics.density;
		float f2 = (int) ((1575.0f * f) + 0.5f);
		fArr5[0] = f2 / 1000.0f;
		fArr5[1] = f2 / 1000.0f;
		float f3 = (int) ((315.0f * f) + 0.5f);
		fArr4[0] = f3 / 1000.0f;
		fArr4[1] = f3 / 1000.0f;
		edgeType = 1;
		fArr2[0] = Float.MAX_VALUE;
		fArr2[1] = Float.MAX_VALUE;
		fArr[0] = 0.2f;
		fArr[1] = 0.2f;
		fArr3[0] = 0.001f;
		fArr3[1] = 0.001f;
		activationDelay = tapTimeout;
		scrollerState.rampUpDuration = 500;
		scrollerState.rampDownDuration = 500;
	}

	/**
	 * Velocity for axis i, from touch position f inside a target of size f2, scaled by the view
	 * size f3. The edge zone is relativeEdges × f2, capped by maximumEdges. The near-edge strength
	 * is subtracted from the far-edge strength, so the sign gives the direction. The difference is
	 * squared-eased by the interpolator, then scaled and clamped between the minimum and maximum
	 * velocity. Example: height 1000 and y 950 give a zone of 200. The far-edge strength is 0.75
	 * and eases to 0.5625, which times 1 px/ms is raised to 0.63 at density 2.
	 */
	public final float computeTargetVelocity(float f, float f2, float f3, int i) {
		float f4 = relativeEdges[i];
		float[] fArr = maximumEdges;
		float fClamp2 = clamp(f4 * f2, 0.0f, fArr[i]);
		float fComputeEdgeValue2 = computeEdgeValue(f, fClamp2);
		float fComputeEdgeValue3 = computeEdgeValue(f2 - f, fClamp2);
		float f7 = fComputeEdgeValue3 - fComputeEdgeValue2;
		AccelerateInterpolator accelerateInterpolator = interpolator;
		float value;
		if (f7 < 0.0f) {
			value = clamp(-accelerateInterpolator.getInterpolation(-f7), -1.0f, 1.0f);
		} else if (!(f7 > 0.0f)) {
			value = 0.0f;
		} else {
			value = clamp(accelerateInterpolator.getInterpolation(f7), -1.0f, 1.0f);
		}
		if (value == 0.0f) {
			return 0.0f;
		}
		float f8 = relativeVelocity[i] * f3;
		float f9 = minimumVelocity[i];
		float f10 = maximumVelocity[i];
		if (value > 0.0f) {
			return clamp(value * f8, f9, f10);
		}
		return -clamp(-value * f8, f9, f10);
	}

	/**
	 * Returns false for every event, so the view still handles the touch itself. Down (0) flags a
	 * cancel event and clears scheduled, then falls through with move (2) to recompute the
	 * velocities. Up (1) and cancel (3) start the ramp-down, and other actions are ignored.
	 */
	@Override
	public final boolean onTouch(View targetView, MotionEvent event) {
		if (!enabled) {
			return false;
		}
		int actionMasked = event.getActionMasked();
		if (actionMasked != 0) {
			if (actionMasked == 1) {
				updateAutoScroll();
				return false;
			}
			if (actionMasked != 2) {
				if (actionMasked != 3) {
					return false;
				}
				updateAutoScroll();
				return false;
			}
		} else {
			this.needsCancelEvent = true;
			this.scheduled = false;
		}
		// Positions are relative to targetView, while velocity scales with the size of this
		// listener's own view.
		float velocityXX = computeTargetVelocity(event.getX(), targetView.getWidth(), this.view.getWidth(), 0);
		float velocityYY = computeTargetVelocity(event.getY(), targetView.getHeight(), this.view.getHeight(), 1);
		ScrollerState scrollerState = this.scroller;
		scrollerState.edgeX = velocityXX;
		scrollerState.edgeY = velocityYY;
		if (!this.animating && canTargetScroll()) {
			if (this.scrollRunnable == null) {
				this.scrollRunnable = new ScrollRunnable();
			}
			this.animating = true;
			this.needsStart = true;
			if (this.scheduled || this.activationDelay <= 0) {
				ScrollRunnable scrollRunnable = this.scrollRunnable;
				scrollRunnable.run();
			} else {
				ScrollRunnable scrollRunnable2 = this.scrollRunnable;
				View view = this.view;
				WeakHashMap weakHashMap = f0_2.a;
				f0_2.d_2.n(view, scrollRunnable2, this.activationDelay);
			}
			this.scheduled = true;
		}
		return false;
	}

	/**
	 * Limits f to the range f2..f3, testing the upper bound first.
	 */
	public static float clamp(float f, float f2, float f3) {
		if (f > f3) {
			return f3;
		}
		return f < f2 ? f2 : f;
	}

	/**
	 * Strength from 0 to 1 at distance f from an edge whose zone size is f2. For types 0 and 1 it
	 * falls linearly from 1 at the edge to 0 at f2, so 50 in a 200 zone gives 0.75. A negative f
	 * gives 1 only for type 1 while animating. Type 2 grows only outside the view, as f / −f2, and
	 * a zero zone yields 0.
	 */
	public final float computeEdgeValue(float f, float f2) {
		if (f2 == 0.0f) {
			return 0.0f;
		}
		int i = edgeType;
		if (i != 0 && i != 1) {
			return i == 2 ? f < 0.0f ? f / (-f2) : 0.0f : 0.0f;
		}
		if (f < f2) {
			if (f >= 0.0f) {
				return 1.0f - (f / f2);
			}
			if (animating && i == 1) {
				return 1.0f;
			}
		}
		return 0.0f;
	}

	public final void updateAutoScroll() {
		// The first frame has not run yet, so the scroll is cancelled outright; a touch released
		// within the activation delay never scrolls.
		if (needsStart) {
			this.animating = false;
			return;
		}
		ScrollerState scrollerState = this.scroller;
		long jCurrentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
		// The ramp-down lasts as long as the time since the start, capped at rampDownDuration, and
		// amplitude keeps the current ramp value. Example: a release 200 ms in gives elapsed 200
		// and amplitude 0.2, so the ramp-down starts at 0.8, which has the same speed factor of
		// 0.64.
		int elapsedTime = (int) (jCurrentAnimationTimeMillis - scrollerState.startTime);
		int i = scrollerState.rampDownDuration;
		int clampedTime = 0;
		if (elapsedTime > i) {
			clampedTime = i;
		} else if (elapsedTime >= 0) {
			clampedTime = elapsedTime;
		}
		scrollerState.elapsed = clampedTime;
		scrollerState.amplitude = scrollerState.computeValue(jCurrentAnimationTimeMillis);
		scrollerState.deactivateTime = jCurrentAnimationTimeMillis;
	}

	/**
	 * Only the vertical direction is checked. The sign of edgeY picks the direction, and when
	 * edgeY is 0, 0/0 is NaN, which casts to 0. Down is possible when items lie past the last
	 * visible child or that child's bottom is below the list. Up is possible when the first
	 * visible position is past 0 or the first child's top is above the list. An empty list gives
	 * false.
	 */
	public final boolean canTargetScroll() {
		ScrollerState scrollerState = this.scroller;
		int yVal = (int) (scrollerState.edgeY / Math.abs(scrollerState.edgeY));
		int xVal = (int) (scrollerState.edgeX / Math.abs(scrollerState.edgeX));
		boolean z = false;
		if (yVal != 0) {
			ListView listView = ((ListViewAutoScrollListener) this).listView;
			int count = listView.getCount();
			if (count != 0) {
				int childCount = listView.getChildCount();
				int firstVisiblePosition = listView.getFirstVisiblePosition();
				if (yVal > 0
						? firstVisiblePosition + childCount < count
						|| listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()
						: yVal < 0 && (firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < 0)) {
					z = true;
				}
			}
		}
		return z;
	}
}
