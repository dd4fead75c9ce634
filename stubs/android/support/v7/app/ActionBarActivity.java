// Stand-in for AppCompat's ActionBarActivity: a support FragmentActivity whose action bar is the platform one, handed out as the support ActionBar.
package android.support.v7.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like AppCompat, every screen of this kind has an action bar, whatever the theme says.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
    }

    /**
     * The action bar of this screen, or null when the window has none.
     */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            android.app.ActionBar platform = getActionBar();
            if (platform != null) {
                supportActionBar = new ActionBar(platform);
            }
        }
        return supportActionBar;
    }
}
