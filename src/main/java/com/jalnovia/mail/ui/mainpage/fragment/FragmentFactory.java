/*
 * Singleton that maps integer page positions to fragment instances for the main activity.
 * getFragment first looks for an existing fragment tagged with the position as a string, and
 * creates a new one only when none is found. createFragment also writes the static openMode for
 * the settings, account-edit and account-add pages, so the value a later page reads depends on
 * which of those was created last.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.ui.comunication.MessageListFragment;
import com.melletix.k9.search.LocalSearch;

/**
 * fragment factory
 */
public class FragmentFactory {

    private static final String TAG = FragmentFactory.class.getSimpleName();
    private static FragmentFactory instance = new FragmentFactory();
    /**
     * Shared static state written by createFragment for cases 8, 9 and 10; every other case leaves
     * the previous value in place.
     */
    public static OpenMode openMode = OpenMode.NONE;
    public static PageOrder pageOrder = PageOrder.FIRST;

    private FragmentFactory() {

    }

    public static FragmentFactory getInstance() {
        return instance;
    }

    public enum OpenMode{
        ADD,
        MODIFY,
        SETTING,
        NONE,
        PUSH
    }

    public enum PageOrder{
        FIRST,
        SECOND
    }

    public Fragment getFragment(FragmentActivity activity,int pos) {
        // The lookup only finds fragments that were added with String.valueOf(pos) as their tag; a
        // newly created fragment returned here has not been added to the manager.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(String.valueOf(pos));
        if(fragment == null) {
           fragment =  createFragment(pos);
        }
        return fragment;
    }

    public Fragment createFragment(int tag) {
        Fragment fragment = null;
        switch (tag) {
            case 0:
              // When no local search can be built, the message list fragment is not created, an
              // error is logged and null is returned.
              LocalSearch search  =   MailAccountService.getInstance().buildLocalSearch();
                if(search != null) {
                    fragment = MessageListFragment.newInstance(search, false, true);
                } else {
                    Log.e(TAG, "newInstanceById:INDEX_FRAGMENT_MESSAGE:search is null...");
                }
                break;
            case 1:
                fragment = new ContactPulseFragment();
                break;
            case 2:
                fragment = new DiscoverFragment();
                break;
            case 3:
                fragment = new MainPagePocketFragment();
                break;
            case 8:
                openMode = OpenMode.SETTING;
                fragment = new SettingFragment();
                break;

            case 4: {
                fragment = new LoginPageFragment();
                break;
            }
            case 5:
                fragment = new RegisterFragment();
                break;
            case 6:
                fragment = new ForgetPswFragment();
                break;

            case 9:
                openMode = OpenMode.MODIFY;
                fragment = new AccountSettingFragment();
                break;
            case 10:
                openMode = OpenMode.ADD;
                fragment = new AccountAddFragment();
                break;

            case 107:
                fragment = new LoginCheckFragment();
                break;

            case 106:
                fragment = new MailPushSettingFragment();
                break;

            // Unknown positions, for example 7, return null, so callers have to handle a null
            // fragment.
            default:
                break;
        }
        return fragment;
    }
}
