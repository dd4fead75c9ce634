/*
 * Attached to an autocomplete address field: gaining focus replays the current text through the
 * filter, and losing focus tests the text against an address pattern and shows one of two toasts.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melletix.k9.R;

/**
 * Filters on focus gain and checks the address format on focus loss.
 */
class AddressFocusChangeListener implements View.OnFocusChangeListener {
    final SEAutoCompleteTextView view;
    final Context context;

    AddressFocusChangeListener(SEAutoCompleteTextView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String text = view.getText().toString();
            // Blank text skips filtering, so a blank field gets no suggestions.
            if (!"".equals(text)) {
                view.performFiltering(text, 0);
            }
        } else {
            SEAutoCompleteTextView editText = (SEAutoCompleteTextView) v;
            String address = editText.getText().toString();
            if (address == null
                    || !address
                    .matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$")) {
                Toast toast = Toast.makeText(context, "邮件地址格式不正确", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            } else {
                Toast toast = new Toast(context);
                // This local shadows the field, so inside this branch view is the image and not
                // the address field.
                ImageView view = new ImageView(context);
                view.setBackgroundResource(R.drawable.ic_launcher);
                toast.setView(view);
                toast.show();
            }
        }
    }
}
