// Stand-in for AppCompat's ActionBar under the short method names the app calls; each one does its work on the platform ActionBar.
package android.support.v7.app;

public class ActionBar {

    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;
    public static final int NAVIGATION_MODE_TABS = android.app.ActionBar.NAVIGATION_MODE_TABS;

    private final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    /** Shows the layout {@code resId} as the bar's custom view. */
    public void a(int resId) {
        platform.setCustomView(resId);
    }

    /** Sets the title. */
    public void a(CharSequence title) {
        platform.setTitle(title);
    }

    /** Shows or hides the home icon. */
    public void a(boolean showHome) {
        platform.setDisplayShowHomeEnabled(showHome);
    }

    /** Sets the navigation mode (NAVIGATION_MODE_STANDARD or NAVIGATION_MODE_TABS). */
    public void b(int mode) {
        platform.setNavigationMode(mode);
    }

    /** Shows or hides the "up" affordance beside home. */
    public void b(boolean homeAsUp) {
        platform.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Shows or hides the title. */
    public void c(boolean showTitle) {
        platform.setDisplayShowTitleEnabled(showTitle);
    }

    /** Shows or hides the custom view. */
    public void d(boolean showCustom) {
        platform.setDisplayShowCustomEnabled(showCustom);
    }

    /** Shows the logo in place of the icon, or not. */
    public void e(boolean useLogo) {
        platform.setDisplayUseLogoEnabled(useLogo);
    }
}
