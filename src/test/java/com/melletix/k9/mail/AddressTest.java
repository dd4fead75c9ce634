/*
 * Packs a parsed sender whose display name is an RFC 2047 encoded word. Segment 0 of the packed
 * string must be the address, segment -1 the decoded name, and unpack must restore that name; for
 * a sender without a display name, segment -1 is the address itself.
 */
package com.melletix.k9.mail;

import static org.junit.Assert.assertEquals;

import com.jalnovia.mail.core.util.StringPairUtils;

import org.junit.Test;

/** Sender lists as the local store packs them and the list screens split them. */
public class AddressTest {

    @Test
    public void packedSenderSplitsIntoAddressAndName() {
        String packed = Address.pack(Address.parse("=?utf-8?B?5byg5LiJ?= <zhang@example.com>"));
        assertEquals("zhang@example.com", StringPairUtils.pickSegment(packed, 0));
        assertEquals("张三", StringPairUtils.pickSegment(packed, -1));
        assertEquals("张三", Address.unpack(packed)[0].getPersonal());
        assertEquals("bare@example.com", StringPairUtils.pickSegment(Address.pack(Address.parse("bare@example.com")), -1));
    }
}
