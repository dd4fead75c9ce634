/*
 * Focus listener for the addressee editor whose body is empty, so focus changes on its view set
 * off nothing.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.view.View;

class EditAddresseeFocusListener
  implements View.OnFocusChangeListener
{
  final EditAddresseeActvity activity;

  EditAddresseeFocusListener(EditAddresseeActvity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {}
}
