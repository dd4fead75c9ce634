// Stand-in for AppCompat's ActionBar with the methods the app calls; each one does its work on the platform ActionBar.
package android.support.v7.app;

public class ActionBar {

    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;
    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    private final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    /** Shows the layout {@code resId} as the bar's custom view. */
    public void setCustomView(int resId) {
        platform.setCustomView(resId);
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        platform.setTitle(title);
    }

    /** Shows or hides the home icon. */
    public void setDisplayShowHomeEnabled(boolean showHome) {
        platform.setDisplayShowHomeEnabled(showHome);
    }

    /** Sets the navigation mode (NAVIGATION_MODE_STANDARD or NAVIGATION_MODE_TABS). */
    public void setNavigationMode(int mode) {
        platform.setNavigationMode(mode);
    }

    /** Shows or hides the "up" affordance beside home. */
    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) {
        platform.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Shows or hides the title. */
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        platform.setDisplayShowTitleEnabled(showTitle);
    }

    /** Shows or hides the custom view. */
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        platform.setDisplayShowCustomEnabled(showCustom);
    }

    /** Shows the logo in place of the icon, or not. */
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        platform.setDisplayUseLogoEnabled(useLogo);
    }
}
