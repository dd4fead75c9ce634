package standin;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the operator's SMS gateway of the SMS-mail program. It reads the activation SMS that
 * a phone sends to its number ("ZZC#imei/imsi/maker/model/version/system") and opens the phone
 * number's mailbox for that SIM: the mail server takes the IMSI as login with the IMEI as password
 * (the Accounts given), the address being the number at wo.com.cn. It announces new mail of a
 * mailbox with the new-mail SMS ("//UID"), and the closing of a mailbox with the reset SMS
 * ("//BOM"). Its SMS are binary SMS as the phone's radio delivers them: the DATA_SMS_RECEIVED
 * broadcast with the SMS-DELIVER PDU from the gateway's number.
 */
public final class SmsGateway {
    /** The mail server's side of an activation. */
    public interface Accounts {
        void open(String address, String imsi, String imei);

        void close(String address);
    }

    /** The port that the gateway's binary SMS go to. */
    static final int PORT = 16001;

    private final String number;
    private final Accounts accounts;

    public SmsGateway(String number, Accounts accounts) {
        this.number = number;
        this.accounts = accounts;
    }

    /**
     * An SMS that a phone of that number sent to the address: an activation opens the number's
     * mailbox for the SIM that it names. Returns whether the gateway took it.
     */
    public boolean receive(String from, String to, String text) {
        if (!number.equals(to) || text == null || !text.startsWith("ZZC#")) {
            return false;
        }
        String[] info = text.substring(4).split("/");
        if (info.length < 2) {
            return false;
        }
        accounts.open(from + "@wo.com.cn", info[1], info[0]);
        return true;
    }

    /** Closes the number's mailbox; returns the reset SMS for its phone. */
    public Intent close(String from) {
        accounts.close(from + "@wo.com.cn");
        return dataSms("//BOM");
    }

    /** The new-mail SMS for a phone whose mailbox got mail. */
    public Intent newMail() {
        return dataSms("//UID");
    }

    private Intent dataSms(String data) {
        Intent intent = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + PORT));
        intent.putExtra("pdus", new Object[] {deliverPdu(data.getBytes(StandardCharsets.US_ASCII))});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** An SMS-DELIVER PDU from the gateway's number: 8-bit data to PORT, with no service centre address. */
    private byte[] deliverPdu(byte[] data) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x44); // SMS-DELIVER, no more messages, user data header present
        pdu.write(number.length());
        pdu.write(0x81); // unknown numbering plan: national digits
        for (int i = 0; i < number.length(); i += 2) {
            int low = number.charAt(i) - '0';
            int high = i + 1 < number.length() ? number.charAt(i + 1) - '0' : 0x0f;
            pdu.write(high << 4 | low);
        }
        pdu.write(0x00); // protocol
        pdu.write(0x04); // 8-bit data
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x00, 0x00, 0x23}, 0, 7); // 2025-01-01 12:00:00 +08
        byte[] header = {0x06, 0x05, 0x04, (byte) (PORT >> 8), (byte) PORT, (byte) (PORT >> 8), (byte) PORT};
        pdu.write(header.length + data.length);
        pdu.write(header, 0, header.length);
        pdu.write(data, 0, data.length);
        return pdu.toByteArray();
    }
}
