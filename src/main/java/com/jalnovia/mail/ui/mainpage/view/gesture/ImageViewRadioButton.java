/*
 * An on/off switch drawn as one of two images; a tap flips the state and then reports it, while
 * setChecked changes the picture without telling the listener.
 */
package com.jalnovia.mail.ui.mainpage.view.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.d.ImageStateListener;

/**
 * An on/off switch drawn as an image: a tap turns it over and tells the ImageStateListener;
 * setChecked only shows a state.
 */
public class ImageViewRadioButton extends ImageView implements View.OnClickListener {

    private boolean checked;
    private ImageStateListener listener;

    public ImageViewRadioButton(Context context) {
        this(context, null);
    }

    public ImageViewRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Shows the off image from the start, because checked begins false and nothing else sets a
        // picture until the first setChecked or tap.
        showState();
    }

    public void setOnCheckedChangeListener(ImageStateListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showState();
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener is called, so onImageStateChanged receives the new
        // value: a tap while off reports true.
        setChecked(!checked);
        if (listener != null) {
            listener.onImageStateChanged(this, checked);
        }
    }

    private void showState() {
        setImageResource(checked ? R.drawable.button_on : R.drawable.button_off);
    }
}
