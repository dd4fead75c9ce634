/*
 * Shows the last guide page, drops its action view into place, and ends the guide when its start
 * button is tapped. The hosting activity is taken as the GuideFinishListener in onCreateView; a
 * tap sets the first-launch and guide-shown flags, requests the market list and then calls
 * goOutPage, which leaves the guide.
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
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;

public class GuideFourthFragment extends GuidePageFragment implements View.OnClickListener {

    private AnimatorSet animatorSet;
    private GuideFinishListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        animatorSet = new AnimatorSet();

        View view = inflater.inflate(R.layout.fragment_guidefourth, container, false);
        view.findViewById(R.id.guide_startbtn).setOnClickListener(this);
        View action1 = view.findViewById(R.id.guide_fourth_action1);
        // The cast requires the hosting activity to implement GuideFinishListener, as
        // GuideActivity does.
        listener = (GuideFinishListener) getActivity();

        animateIn(action1);

        return view;
    }

    @Override
    public int getPageId() {
        return R.id.guide_fourth;
    }

    @Override
    public int[] getTitleIds() {
        return new int[] { R.id.guide_fourth_title };
    }

    @Override
    public void transformPage(View view, float v) {
    }

    @Override
    public void onPageSelected(int i) {
        View view = getActivity().findViewById(R.id.guide_fourth_action1);

        if (view != null) {
            animateIn(view);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.guide_startbtn) {
            WoMailApplication.isFirstLaunch = false;
            MailAccountService.getInstance().setGuideShown(true);
            WoMailApplication.getInstance().requestMarketList();
            if (listener != null) {
                listener.goOutPage();
            }
        }
    }

    private void animateIn(View view) {
        view.setVisibility(View.VISIBLE);
        // The drop starts from the parent's top plus the view's height above its place: a top of
        // 200px and height of 150px start the view at -350px. Before first layout both are 0, so
        // the call from onCreateView only fades the view in.
        int height = ((ViewGroup)view.getParent()).getTop() + view.getHeight();
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(view, "translationY", -height, 0);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);

        // Cancelling and replacing the set means a repeated selection restarts the drop instead of
        // running two sets on the same view.
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaIn, moveIn);
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    public interface GuideFinishListener {
        void goOutPage();
    }
}
