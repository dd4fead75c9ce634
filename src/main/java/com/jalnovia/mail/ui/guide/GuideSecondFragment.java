/*
 * Shows the second guide page and slides its action view up from below while fading it from half
 * to full opacity, on creation and on each selection. Each run cancels the previous AnimatorSet
 * and builds a new one.
 */
package com.jalnovia.mail.ui.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.jalnovia.android.R;

public class GuideSecondFragment extends GuidePageFragment {

    private AnimatorSet animatorSet;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        animatorSet = new AnimatorSet();
        View view = inflater.inflate(R.layout.fragment_guidesecond, container, false);
        View action1 = view.findViewById(R.id.guide_second_action1);

        slideIn(action1);

        return view;
    }

    @Override
    public int getPageId() {
        return R.id.guide_second;
    }

    @Override
    public int[] getTitleIds() {
        return new int[] { R.id.guide_second_title };
    }

    @Override
    public void transformPage(View view, float v) {
    }

    @Override
    public void onPageSelected(int i) {
        // A detached fragment has no activity, and then nothing is animated.
        if (getActivity() != null) {
            View action1 = getActivity().findViewById(R.id.guide_second_action1);
            if (action1 != null) {
                slideIn(action1);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    private void slideIn(View view) {
        // The distance runs from the view's top to its parent's bottom: a 1000px parent with the
        // view at 600px starts it 400px lower, rising over 1200ms. Before first layout both values
        // are 0, so the call from onCreateView gives only the fade.
        int height = ((ViewGroup)view.getParent()).getHeight() - view.getTop();
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationY", height, 0);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1);

        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaIn, moveIn);
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }
}
