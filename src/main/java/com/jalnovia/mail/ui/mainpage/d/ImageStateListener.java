/*
 * Callback receiving an image view and whether it is now selected.
 */
package com.jalnovia.mail.ui.mainpage.d;

import android.widget.ImageView;

public interface ImageStateListener {
	void onImageStateChanged(ImageView imageView, boolean selected);
}
