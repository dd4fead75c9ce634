/*
 * Shows the third guide page with the same endless pulse on its action view as the first page. The
 * pulse starts in onCreateView and again on every selection using one AnimatorSet field, which
 * onDestroyView cancels so the repeating animators stop with the view.
 */
package com.jalnovia.mail.ui.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalnovia.android.R;

public class GuideThirdFragment extends GuidePageFragment {

    private AnimatorSet animatorSet;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        animatorSet = new AnimatorSet();

        View view = inflater.inflate(R.layout.fragment_guidethird, container, false);
        startAnimation(view.findViewById(R.id.guide_third_action1));

        return view;
    }

    @Override
    public int getPageId() {
        return R.id.guide_third;
    }

    @Override
    public int[] getTitleIds() {
        return new int[] { R.id.guide_third_title };
    }

    @Override
    public void transformPage(View view, float v) {
    }

    @Override
    public void onPageSelected(int i) {
        // Found through the activity's views; null when this page's layout isn't attached, and
        // then nothing starts.
        View action1 = getActivity().findViewById(R.id.guide_third_action1);
        if (action1 != null) {
            startAnimation(action1);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onDestroyView() {
        if (animatorSet != null)
            animatorSet.cancel();
        super.onDestroyView();
    }

    private void startAnimation(View view) {
        // Grows from 75% to full size while alpha rises from 0.55 to 1 over 900ms; REVERSE with
        // INFINITE repeats turn each into a back-and-forth swing of 1800ms per full cycle.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.75f, 1).setDuration(900);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.75f, 1).setDuration(900);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.55f, 1).setDuration(900);

        setRepeatAnimation(scaleX);
        setRepeatAnimation(scaleY);
        setRepeatAnimation(alpha);

        animatorSet.playTogether(scaleX, scaleY, alpha);
        // Set on the AnimatorSet, the interpolator is applied to all three child animators.
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void setRepeatAnimation(ObjectAnimator animator) {
        if (animator != null) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
    }
}
