/*
 * Keeps getCodeButton's tag in step with the radio group. On each change it looks up the checked
 * button in the activity and copies that button's tag, which onClick later compares with product
 * names.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class PackageCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AppFlowOrderActivity activity;

    PackageCheckListener(AppFlowOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        int selected = group.getCheckedRadioButtonId();
        RadioButton checkedPackage = (RadioButton) activity.findViewById(selected);
        activity.getCodeButton.setTag(checkedPackage.getTag());
    }
}
