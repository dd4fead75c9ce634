package com.jalnovia.mail.business.operation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The version check's comparison of the installed and the server's version numbers. */
public class VersionUpgradeOptTest {

    @Test
    public void twoDigitComponentsCompareAsNumbers() {
        assertEquals(-1, VersionUpgradeOpt.compareVersions("1.10", "1.12", 0));
        assertEquals("1.10", VersionUpgradeOpt.findLatestVersion(new String[] {"1.10", "1.9"}));
    }
}
