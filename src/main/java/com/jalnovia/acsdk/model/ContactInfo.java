/*
 * Copies a Contact2 into a flat model of public fields and turns vCard property objects into
 * strings. Name fields are copied directly, and nickname, organization, anniversary and birthday
 * are stored through toString. The lists of wrapped telephone, email, impp, address and URL values
 * are unwrapped and stringified into fresh entries, skipping null values. The members list, the
 * categories list and the photo array are assigned from the contact itself. Because they are not
 * copied, the two objects share them and changes made through one show in the other.
 */
package com.jalnovia.acsdk.model;

import at.bitfire.contacts.Contact2;

import ezvcard.property.Address;
import ezvcard.property.Related;
import ezvcard.property.Telephone;
import ezvcard.property.Url;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.util.TelUri;

import java.util.LinkedList;
import java.util.List;

/**
 * Converts the {@link Contact2} to item objects.
 * 
 */
public class ContactInfo extends BaseModel
{

    /**
     * Static, so every construction overwrites it and all instances see the value from the latest
     * contact.
     */
    public static String productID;

    public String uid;

    public boolean group;

    /**
     * Overwritten unconditionally in the constructor with the contact's list, so it becomes null
     * whenever that list is null.
     */
    public List<String> members = new LinkedList<String>();

    public String displayName;

    public String prefix;

    public String givenName;

    public String middleName;

    public String familyName;

    public String suffix;

    public String phoneticGivenName;

    public String phoneticMiddleName;

    public String phoneticFamilyName;

    public String nickName;

    /**
     * A telephone can add up to two entries, its tel URI string and then its text, so entries do
     * not pair one-to-one with telephones.
     */
    public List<String> phoneNumbers = new LinkedList<String>();

    public List<String> emails = new LinkedList<String>();

    public List<String> impps = new LinkedList<String>();

    public String organization;

    public String jobTitle;

    public String jobDescription;

    public List<String> addresses = new LinkedList<String>();

    /**
     * Replaced by the contact's list only when that list is non-null; otherwise it stays empty.
     */
    public List<String> categories = new LinkedList<String>();

    public List<String> urls = new LinkedList<String>();

    public List<String> relations = new LinkedList<String>();

    public String note;

    public String anniversary;

    public String birthDay;

    /**
     * Assigned the contact's own array, so the bytes are shared rather than copied.
     */
    public byte photo[];

    public static final String NICKNAME_TYPE_MAIDEN_NAME = "x-maiden-name";

    public static final String NICKNAME_TYPE_SHORT_NAME = "x-short-name";

    public static final String NICKNAME_TYPE_INITIALS = "x-initials";

    public static final String NICKNAME_TYPE_OTHER_NAME = "x-other-name";

    public static final String URL_TYPE_HOMEPAGE = "x-homepage";

    public static final String URL_TYPE_BLOG = "x-blog";

    public static final String URL_TYPE_PROFILE = "x-profile";

    public static final String URL_TYPE_FTP = "x-ftp";

    public String unknownProperties;

    /** properties */
    public static final String PROPERTY_PHONETIC_FIRST_NAME = "X-PHONETIC-FIRST-NAME";

    public static final String PROPERTY_PHONETIC_MIDDLE_NAME = "X-PHONETIC-MIDDLE-NAME";

    public static final String PROPERTY_PHONETIC_LAST_NAME = "X-PHONETIC-LAST-NAME";

    public static final String PROPERTY_ADDRESSBOOKSERVER_KIND = "X-ADDRESSBOOKSERVER-KIND";

    public static final String PROPERTY_ADDRESSBOOKSERVER_MEMBER = "X-ADDRESSBOOKSERVER-MEMBER";

    public static final String PROPERTY_SIP = "X-SIP";

    public ContactInfo(Contact2 contact)
    {
        // Runs on every construction and resets the static value for all instances.
        productID = Contact2.productId;
        uid = contact.uid;
        group = contact.group;
        members = contact.members;
        displayName = contact.displayName;
        prefix = contact.prefix;
        givenName = contact.givenName;
        middleName = contact.middleName;
        familyName = contact.familyName;
        suffix = contact.suffix;
        phoneticGivenName = contact.phoneticGivenName;
        phoneticMiddleName = contact.phoneticMiddleName;
        phoneticFamilyName = contact.phoneticFamilyName;
        if (contact.nickName != null)
        {
            nickName = contact.nickName.toString();
        }
        if (contact.organization != null)
        {
            organization = contact.organization.toString();
        }
        if (contact.jobTitle != null)
        {
            jobTitle = contact.jobTitle;
        }
        if (contact.jobDescription != null)
        {
            jobDescription = contact.jobDescription;
        }

        if (contact.telephones != null)
        {
            for (int i = 0; i < contact.telephones.size(); i++)
            {
                // Each element of the contact's list wraps its vCard property in a value field,
                // which is unwrapped before conversion.
                Telephone phone = contact.telephones.get(i).value;
                TelUri telUri = phone.getUri();

                // Example: a telephone with only a URI adds one entry, one with only text adds
                // one, and one with both adds the URI and then the text.
                if (telUri != null)
                {
                    phoneNumbers.add(telUri.toString());
                }

                String type = phone.getText();
                if (type != null)
                {
                    phoneNumbers.add(type);
                }
            }
        }

        if (contact.emails != null)
        {
            for (int i = 0; i < contact.emails.size(); i++)
            {
                // Null wrapped values are skipped here and in the impp, address and URL loops
                // below, so those lists can be shorter than the contact's.
                Email e = contact.emails.get(i).value;
                if (e != null)
                {
                    emails.add(e.toString());
                }

            }
        }

        if (contact.impps != null)
        {
            for (int i = 0; i < contact.impps.size(); i++)
            {
                Impp impp = contact.impps.get(i).value;
                if (impp != null)
                {
                    impps.add(impp.toString());
                }
            }
        }

        if (contact.addresses != null)
        {
            for (int i = 0; i < contact.addresses.size(); i++)
            {
                Address address = contact.addresses.get(i).value;
                if (address != null)
                {
                    addresses.add(address.toString());
                }
            }
        }

        if (contact.categories != null)
        {
            categories = contact.categories;
        }

        if (contact.urls != null)
        {
            for (int i = 0; i < contact.urls.size(); i++)
            {
                Url url = contact.urls.get(i).value;
                if (url != null)
                {
                    urls.add(url.toString());
                }
            }
        }

        if (contact.relations != null)
        {
            for (int i = 0; i < contact.relations.size(); i++)
            {
                // Relations are read directly, without the value wrapper used for the other lists.
                Related related = contact.relations.get(i);
                if (related != null)
                {
                    relations.add(related.toString());
                }
            }
        }
        if (contact.note != null)
        {
            note = contact.note;
        }
        if (contact.anniversary != null)
        {
            anniversary = contact.anniversary.toString();
        }
        if (contact.birthDay != null)
        {
            birthDay = contact.birthDay.toString();
        }
        if (contact.photo != null)
        {
            photo = contact.photo;
        }
        if (contact.unknownProperties != null)
        {
            unknownProperties = contact.unknownProperties;
        }

    }

}
