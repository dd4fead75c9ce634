package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

/**
 * Focus changes have no effect.
 */
class EditAddresseeFocusListener
  implements View.OnFocusChangeListener
{
  final EditAddresseeActvity activity;

  EditAddresseeFocusListener(EditAddresseeActvity paramEditAddresseeActvity)
  {
    this.activity = paramEditAddresseeActvity;
  }

  @Override
  public void onFocusChange(View paramView, boolean paramBoolean) {}
}
