/*
 * Shows a single screen with a phone input, a new-password input, a tips text and a "next" button,
 * under a custom action bar whose right-hand "关闭" button finishes the hosting activity.
 * onCreateView stores the activity, inflates the layout, sets up the action bar and then binds the
 * views, and that order matters. The action-bar setup reads the stored activity. The view lookups
 * need the inflated root. The class is its own click listener for both the action-bar button and
 * the next button. Subclasses can override initViews, and the fields are public for their use.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;

public class BaseFragment extends Fragment implements View.OnClickListener{
    private ImageView leftButton;
    public TextView rightButton;
    public TextView titleView;
    private ActionBar actionBar;
    private View customView;
    public TextView nextButton;
    public View rootView;
    public Activity activity;
    public View newPasswordLayout;
    public EditText phoneInput,newPasswordInput;
    public TextView tipsView,clearView;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initActionBar, which calls activity.getActionBar().
        activity=getActivity();
        // Inflated with a null parent and not attached, so layout params from a container are not
        // applied; the caller attaches the returned view.
        rootView=inflater.inflate(R.layout.fragment_backup_base,null,false);
        initActionBar();
        initViews();
        return rootView;
    }
    public void initViews(){
        clearView =(TextView)rootView.findViewById(R.id.tv_clear_addr);
        clearView =(TextView)rootView.findViewById(R.id.tv_newpsw_clear);
        tipsView=(TextView)rootView.findViewById(R.id.tv_backbase_tips);
        nextButton=(TextView)rootView.findViewById(R.id.tv_checkphone_next);
        phoneInput=(EditText)rootView.findViewById(R.id.et_checkphone_tel);
        newPasswordInput=(EditText)rootView.findViewById(R.id.et_backbase_newpsw);
        newPasswordLayout=rootView.findViewById(R.id.layout_backbase_newpsw);
        // Clicks on next go to onClick, which here only handles the close button, so a subclass
        // must override onClick to react to next.
        nextButton.setOnClickListener(this);
    }
    @SuppressLint("NewApi")
    private void initActionBar(){
        actionBar=activity.getActionBar();
        // getCustomView is read only after this call, so the views below come from this layout.
        actionBar.setCustomView(R.layout.action_bar_sure_text);
        customView=actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        leftButton=(ImageView)customView.findViewById(R.id.iv_left_button);
        // Only the right-hand button is used; the left one is hidden and gets no listener.
        leftButton.setVisibility(View.GONE);
        rightButton=(TextView)customView.findViewById(R.id.iv_right_button);
        rightButton.setText("关闭");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        titleView=(TextView)customView.findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so other views with a listener fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_right_button://关闭
                activity.finish();
                break;
            default:
                break;

        }
    }
}
