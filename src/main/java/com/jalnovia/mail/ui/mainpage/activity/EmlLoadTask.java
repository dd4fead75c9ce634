/*
 * Runnable that parses the EML detail activity's message; any exception is printed and swallowed,
 * so a failed parse just ends run().
 */
package com.jalnovia.mail.ui.mainpage.activity;

class EmlLoadTask
  implements Runnable
{
  final EMLDetailActivity activity;

  EmlLoadTask(EMLDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    try
    {
      this.activity.parseMessage(this.activity.message);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
