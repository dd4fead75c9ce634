package com.jalnovia.mail.ui.view;

import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Hides a CircleFlowIndicator once its flow has held still for its fade duration: counts the time
 * down off the main thread (resetTimer starts it over), then fades the indicator out, telling the
 * listener (null: the indicator's own) when the fade ends.
 */
public class FadeTimer extends AsyncTask<Void, Void, Void> {
	private static final int STEP_MS = 10;

	private final CircleFlowIndicator indicator;
	private final Animation.AnimationListener listener;
	private volatile int remaining;
	private volatile boolean running = true;

	public FadeTimer(CircleFlowIndicator indicator, Animation.AnimationListener listener) {
		this.indicator = indicator;
		this.listener = listener;
		remaining = CircleFlowIndicator.getFadeDuration(indicator);
	}

	public static boolean isRunning(FadeTimer timer) {
		return timer.running;
	}

	public void resetTimer() {
		remaining = CircleFlowIndicator.getFadeDuration(indicator);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			while (remaining > 0) {
				Thread.sleep(STEP_MS);
				remaining -= STEP_MS;
			}
		} catch (InterruptedException e) {
			// the fade still follows
		}
		running = false;
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		Animation fade = CircleFlowIndicator.setFadeAnimation(indicator, new AlphaAnimation(1.0F, 0.0F));
		fade.setDuration(CircleFlowIndicator.getFadeDuration(indicator));
		fade.setAnimationListener(listener != null ? listener : indicator.animationListener);
		indicator.startAnimation(fade);
	}
}
