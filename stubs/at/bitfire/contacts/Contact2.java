// Stand-in for vcard4android's Contact: one contact as a vCard (names, phones, mails, addresses, notes...), written out as vCard 3 text with ez-vcard.
package at.bitfire.contacts;

import java.util.LinkedList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.Address;
import ezvcard.property.Anniversary;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.Nickname;
import ezvcard.property.Organization;
import ezvcard.property.Related;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Url;

public class Contact2 {

    /** The product id written into the vCards. */
    public static String productId = "+//IDN jalnovia.com//acsdk";

    /** A property with the label the contact gave it. */
    public static class LabeledProperty<T> {
        public final T value;
        public String label;

        public LabeledProperty(T value) {
            this.value = value;
        }
    }

    public String uid;
    public boolean group;
    public List<String> members = new LinkedList<String>();

    public String displayName;
    public String prefix, givenName, middleName, familyName, suffix;
    public String phoneticGivenName, phoneticMiddleName, phoneticFamilyName;
    public Nickname nickName;

    public Organization organization;
    public String jobTitle, jobDescription;

    public List<LabeledProperty<Telephone>> telephones = new LinkedList<LabeledProperty<Telephone>>();
    public List<LabeledProperty<Email>> emails = new LinkedList<LabeledProperty<Email>>();
    public List<LabeledProperty<Impp>> impps = new LinkedList<LabeledProperty<Impp>>();
    public List<LabeledProperty<Address>> addresses = new LinkedList<LabeledProperty<Address>>();
    public List<String> categories = new LinkedList<String>();
    public List<LabeledProperty<Url>> urls = new LinkedList<LabeledProperty<Url>>();
    public List<Related> relations = new LinkedList<Related>();

    public String note;
    public Anniversary anniversary;
    public Birthday birthDay;
    public byte[] photo;
    public String unknownProperties;

    /** The contact as vCard 3.0 text. */
    public String toVCard() {
        // Only the uid, the formatted and structured name (without the middle name), nickname,
        // organization, title, phones, mails, addresses, note, birthday and product id are
        // written, and the labels are dropped; vcard4android's Contact also writes the impps,
        // urls, categories, relations, anniversary, photo and group members, which this stub
        // leaves out.
        VCard vcard = new VCard();
        vcard.setUid(new ezvcard.property.Uid(uid));
        vcard.setFormattedName(displayName != null ? displayName : "");
        StructuredName name = new StructuredName();
        name.setGiven(givenName);
        name.setFamily(familyName);
        if (prefix != null) {
            name.getPrefixes().add(prefix);
        }
        if (suffix != null) {
            name.getSuffixes().add(suffix);
        }
        vcard.setStructuredName(name);
        if (nickName != null) {
            vcard.setNickname(nickName);
        }
        if (organization != null) {
            vcard.setOrganization(organization);
        }
        if (jobTitle != null) {
            vcard.addTitle(jobTitle);
        }
        for (LabeledProperty<Telephone> phone : telephones) {
            vcard.addTelephoneNumber(phone.value);
        }
        for (LabeledProperty<Email> email : emails) {
            vcard.addEmail(email.value);
        }
        for (LabeledProperty<Address> address : addresses) {
            vcard.addAddress(address.value);
        }
        if (note != null) {
            vcard.addNote(note);
        }
        if (birthDay != null) {
            vcard.setBirthday(birthDay);
        }
        vcard.setProductId(productId);
        return Ezvcard.write(vcard).version(VCardVersion.V3_0).go();
    }
}
