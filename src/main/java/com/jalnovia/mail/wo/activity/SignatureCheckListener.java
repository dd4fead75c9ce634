package com.jalnovia.mail.wo.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Shows the signature field, filled with the identity's signature, while the signature is used;
 * hides it otherwise.
 */
public class SignatureCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditIdentity activity;

    public SignatureCheckListener(EditIdentity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            EditIdentity.getSignatureLayout(activity).setVisibility(View.VISIBLE);
            EditIdentity.getSignatureField(activity).setText(EditIdentity.getIdentity(activity).getSignature());
        } else {
            EditIdentity.getSignatureLayout(activity).setVisibility(View.GONE);
        }
    }
}
