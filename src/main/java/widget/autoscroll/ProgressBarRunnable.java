/*
 * Applies one of two updates to a ContentLoadingProgressBar's fields, chosen by mode. Mode 0
 * resets a, d and b, removes callback e and posts f after 500 ms. Any other mode clears c and,
 * unless d is set, stores the current time in a and sets the bar to VISIBLE.
 */
package widget.autoscroll;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
	public final int mode;
	public final ContentLoadingProgressBar progressBar;

	public ProgressBarRunnable(ContentLoadingProgressBar contentLoadingProgressBar, int i) {
		this.mode = i;
		this.progressBar = contentLoadingProgressBar;
	}

	@Override // java.lang.Runnable
	public final void run() {
		int i = this.mode;
		ContentLoadingProgressBar contentLoadingProgressBar = this.progressBar;
		switch (i) {
			case 0:
				contentLoadingProgressBar.a = -1L;
				contentLoadingProgressBar.d = false;
				contentLoadingProgressBar.removeCallbacks(contentLoadingProgressBar.e);
				contentLoadingProgressBar.b = false;
				// c guards the post, so repeated mode-0 runs schedule f only once until the other
				// mode clears c.
				if (!contentLoadingProgressBar.c) {
					contentLoadingProgressBar.postDelayed(contentLoadingProgressBar.f, 500L);
					contentLoadingProgressBar.c = true;
				}
				break;
			default:
				contentLoadingProgressBar.c = false;
				if (!contentLoadingProgressBar.d) {
					contentLoadingProgressBar.a = System.currentTimeMillis();
					contentLoadingProgressBar.setVisibility(0);
				}
				break;
		}
	}
}
