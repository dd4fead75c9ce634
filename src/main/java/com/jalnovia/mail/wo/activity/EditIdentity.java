/*
 * Edits one identity of an account and writes it back when the user presses back. onCreate reads
 * the identity, its index and the account UUID from intent extras, falls back to a new Identity
 * for index -1, prefers a copy saved in the instance state, then copies its fields into the form.
 * saveIdentity copies the form back into the identity, puts it into the account's identity list at
 * its index or appends it, saves the account and finishes. The three static getters let outside
 * helpers holding this activity reach its private signature views and identity.
 */
package com.jalnovia.mail.wo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.discover.app.WoMailActivity;

import java.util.List;

import com.melletix.k9.Account;
import com.melletix.k9.Identity;
import com.melletix.k9.Preferences;

/**
 * Handle editing an identity.
 */
public class EditIdentity extends WoMailActivity {
    /**
     * -1 when adding a new identity, otherwise the position of the edited identity in the
     * account's identity list.
     */
    private int identityIndex;
    private EditText descriptionField;
    private EditText nameField;
    private EditText emailField;
    private EditText replyToField;
    private CheckBox signatureUseCheckBox;
    private EditText signatureField;
    private LinearLayout signatureLayout;
    private Account account;
    private Identity identity;

    public static LinearLayout getSignatureLayout(EditIdentity activity) {
        return activity.signatureLayout;
    }

    public static Identity getIdentity(EditIdentity activity) {
        return activity.identity;
    }

    public static EditText getSignatureField(EditIdentity activity) {
        return activity.signatureField;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           
            identity = (Identity) this.getIntent().getSerializableExtra("com.jalnovia.mail.wo.EditIdentity_identity");
            identityIndex  = this.getIntent().getIntExtra("com.jalnovia.mail.wo.EditIdentity_identity_index", -1);
            String accountUuid = this.getIntent().getStringExtra("com.jalnovia.mail.wo.EditIdentity_account");
            account = Preferences.getPreferences(this).getAccount(accountUuid);
            
           // An index of -1 means a new identity is being created.
           if (identityIndex == -1) {
                identity = new Identity();
            }

            setContentView(R.layout.edit_identity);

            // If we are being re-created after an orientation change, recover the
            // identity details the user has already typed.
            if (savedInstanceState != null) {
                    // Restoring from the bundle after the -1 check means a saved copy overrides
                    // both the intent extra and a freshly created identity.
                    if (savedInstanceState.containsKey("com.jalnovia.mail.wo.EditIdentity_identity")) {
                            identity = (Identity) savedInstanceState.getSerializable("com.jalnovia.mail.wo.EditIdentity_identity");
                    }
            }

            descriptionField = (EditText) findViewById(R.id.description);
            descriptionField.setText(identity.getDescription());

            nameField = (EditText) findViewById(R.id.name);
            nameField.setText(identity.getName());

            emailField = (EditText) findViewById(R.id.email);
            emailField.setText(identity.getEmail());

            replyToField = (EditText) findViewById(R.id.reply_to);
            replyToField.setText(identity.getReplyTo());

            signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
            signatureUseCheckBox = (CheckBox) findViewById(R.id.signature_use);
            signatureField = (EditText) findViewById(R.id.signature);
            signatureUseCheckBox.setChecked(identity.getSignatureUse());
            signatureUseCheckBox.setOnCheckedChangeListener(new SignatureCheckListener(this));
            
            // The signature text is only loaded when use is checked; otherwise the whole signature
            // section is hidden and the field stays empty.
            if (signatureUseCheckBox.isChecked()) {
                    signatureField.setText(identity.getSignature());
            } else {
                    signatureLayout.setVisibility(View.GONE);
            }
    }

    private void saveIdentity(){
        identity.setDescription(descriptionField.getText().toString());
        identity.setEmail(emailField.getText().toString());
        identity.setName(nameField.getText().toString());
        identity.setSignatureUse(signatureUseCheckBox.isChecked());
        identity.setSignature(signatureField.getText().toString());

        if (replyToField.getText().length() == 0) {
                // a blank reply-to field is stored as null
                identity.setReplyTo(null);
        } else {
                identity.setReplyTo(replyToField.getText().toString());
        }
        List<Identity> identities = account.getIdentities();
        // Index -1 appends; any other index replaces the entry in place by removing it and
        // inserting the edited identity at the same position, so the order of the other identities
        // is unchanged.
        if ( identityIndex == -1 ) {
            identities.add(identity);
        } else {
            identities.remove(identityIndex);
            identities.add(identityIndex, identity);
        }
        account.save(Preferences.getPreferences(getApplication().getApplicationContext()));
        finish();
    }
    
    @Override
    public void onBackPressed()    
    {
        // Saving runs before the default back handling, so the edits are stored whenever the user
        // leaves with back.
        saveIdentity();
        super.onBackPressed();
    }    

    @Override
    public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Preserve identity
            outState.putSerializable("com.jalnovia.mail.wo.EditIdentity_identity", identity);
    }
}
