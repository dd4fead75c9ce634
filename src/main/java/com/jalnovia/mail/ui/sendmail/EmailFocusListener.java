/*
 * Reacts to focus changes on an EmailAutoCompleteTextView. On focus gain it re-runs filtering on
 * non-empty text so the dropdown can reappear. On focus loss it checks the text against a simple
 * address pattern. A match shows a toast whose only content is the launcher icon. Anything else,
 * including an empty field, shows a short text toast near the top of the screen.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melletix.k9.R;

class EmailFocusListener implements View.OnFocusChangeListener {
    final EmailAutoCompleteTextView emailView;
    final Context context;

    EmailFocusListener(EmailAutoCompleteTextView emailView, Context context) {
        this.emailView = emailView;
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String s = emailView.getText().toString();
            if (!"".equals(s)) {
                // performFiltering is protected, and it is callable here because this listener
                // sits in the view's package. A key code of 0 is passed because no key triggered
                // the call.
                emailView.performFiltering(s, 0);
            }
        } else {
            String s = ((EmailAutoCompleteTextView) v).getText().toString();
            if (s != null && s.matches("^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$")) {
                Toast mToast = new Toast(context);
                ImageView tempImage = new ImageView(context);
                tempImage.setBackgroundResource(R.drawable.ic_launcher);
                mToast.setView(tempImage);
                mToast.show();

            } else {
                Toast toast = Toast.makeText(context, "邮件地址格式不正确", Toast.LENGTH_SHORT);
                // Shown 50 pixels below the top edge, so it does not hide under the keyboard area
                // near the bottom.
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        }

    }
}
