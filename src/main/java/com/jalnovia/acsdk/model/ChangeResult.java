package com.jalnovia.acsdk.model;

/** Whether a change of the cloud address book succeeded, with a message. */
public class ChangeResult extends BaseModel
{
    private static final long serialVersionUID = 1L;

    private boolean ok;
    private String msg;

    public boolean isOk()
    {
        return ok;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }
}
