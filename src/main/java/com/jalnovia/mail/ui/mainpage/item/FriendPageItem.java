package com.jalnovia.mail.ui.mainpage.item;

/**
 * The friends page: three contacts on the podium, left to right, with their pictures, and the
 * number of phone contacts.
 */
public class FriendPageItem extends SecretPageItem {
    private int firstIconRes;
    private int secondIconRes;
    private int thirdIconRes;
    private String firstName;
    private String secondName;
    private String thirdName;
    private String friendCount;

    /**
     * Sets type to 104.
     */
    public FriendPageItem(int firstIconRes, int secondIconRes, int thirdIconRes, String firstName,
            String secondName, String thirdName, String friendCount) {
        this.type = 104;
        this.firstIconRes = firstIconRes;
        this.secondIconRes = secondIconRes;
        this.thirdIconRes = thirdIconRes;
        this.firstName = firstName;
        this.secondName = secondName;
        this.thirdName = thirdName;
        this.friendCount = friendCount;
    }

    public int getFirstIconRes() {
        return firstIconRes;
    }

    public int getSecondIconRes() {
        return secondIconRes;
    }

    public int getThirdIconRes() {
        return thirdIconRes;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getThirdName() {
        return thirdName;
    }

    public String getFriendCount() {
        return friendCount;
    }
}
