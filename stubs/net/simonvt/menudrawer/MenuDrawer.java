// Stand-in for SimonVT's MenuDrawer: holds an activity's content with a menu that slides in over it from the left; the action bar's home button can show the drawer indicator.
package net.simonvt.menudrawer;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MenuDrawer extends FrameLayout {

    /** How the menu shows: OVERLAY slides it in over the content. */
    public enum Type {
        OVERLAY
    }

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    private static final long ANIMATION_MILLIS = 250;

    private final Activity activity;
    private final FrameLayout contentContainer;
    private final FrameLayout menuContainer;
    private int menuSize;
    private int drawerState = STATE_CLOSED;
    private int slideDrawable;
    private boolean drawerIndicatorEnabled;

    /** Puts a drawer in place of {@code activity}'s content view and returns it. */
    public static MenuDrawer attach(Activity activity, Type type) {
        MenuDrawer drawer = new MenuDrawer(activity);
        activity.setContentView(drawer);
        return drawer;
    }

    private MenuDrawer(Activity activity) {
        super(activity);
        this.activity = activity;
        menuSize = (int) (240 * getResources().getDisplayMetrics().density);
        contentContainer = new FrameLayout(activity);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(activity);
        // Touches on the menu stay on the menu.
        menuContainer.setClickable(true);
        menuContainer.setVisibility(INVISIBLE);
        addView(menuContainer, new LayoutParams(menuSize, LayoutParams.MATCH_PARENT, Gravity.START));
        menuContainer.setTranslationX(-menuSize);
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutResId, menuContainer, true);
    }

    public void setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutResId, contentContainer, true);
    }

    /** Width of the menu, in pixels. */
    public void setMenuSize(int size) {
        menuSize = size;
        LayoutParams lp = (LayoutParams) menuContainer.getLayoutParams();
        lp.width = size;
        menuContainer.setLayoutParams(lp);
        if (drawerState == STATE_CLOSED) {
            menuContainer.setTranslationX(-size);
        }
    }

    /** The drawable that the action bar's home button shows as the drawer indicator. */
    public void setSlideDrawable(int drawableResId) {
        slideDrawable = drawableResId;
        updateIndicator();
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
        updateIndicator();
    }

    private void updateIndicator() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        if (drawerIndicatorEnabled && slideDrawable != 0) {
            actionBar.setHomeAsUpIndicator(slideDrawable);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            actionBar.setHomeAsUpIndicator(null);
        }
    }

    /** Opens the menu if it is closed or closing, else closes it. */
    public void toggleMenu() {
        if (drawerState == STATE_OPEN || drawerState == STATE_OPENING) {
            animateMenu(-menuSize, STATE_CLOSING, STATE_CLOSED);
        } else {
            menuContainer.setVisibility(VISIBLE);
            animateMenu(0, STATE_OPENING, STATE_OPEN);
        }
    }

    private void animateMenu(float translationX, int movingState, final int endState) {
        drawerState = movingState;
        menuContainer.animate().cancel();
        menuContainer.animate().translationX(translationX).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                drawerState = endState;
                if (endState == STATE_CLOSED) {
                    menuContainer.setVisibility(INVISIBLE);
                }
            }
        });
    }

    /** STATE_CLOSED, STATE_CLOSING, STATE_OPENING or STATE_OPEN. */
    public int getDrawerState() {
        return drawerState;
    }

    public boolean isMenuVisible() {
        return drawerState == STATE_OPEN || drawerState == STATE_OPENING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the menu open, a touch on the content beside it closes the menu.
        if (isMenuVisible() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > menuSize) {
            toggleMenu();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
