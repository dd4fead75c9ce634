/*
 * Holds a table indexed by AuthResult ordinal that gives TOKEN_S, TOKEN_F and NO_NET the case
 * numbers 1, 2 and 3. Each entry is set in its own try block. If one constant is missing at run
 * time, its NoSuchFieldError is swallowed and that slot stays 0, while the other slots are still
 * filled.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.core.manager.AccountAuthManager;

class TokenStateSwitchMap {
    static final int[] $SwitchMap$com$jalnovia$mail$core$manager$AccountAuthManager$AuthResult;

    static {
        $SwitchMap$com$jalnovia$mail$core$manager$AccountAuthManager$AuthResult = new int[AccountAuthManager.AuthResult.values().length];
        try {
            $SwitchMap$com$jalnovia$mail$core$manager$AccountAuthManager$AuthResult[AccountAuthManager.AuthResult.TOKEN_S.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$jalnovia$mail$core$manager$AccountAuthManager$AuthResult[AccountAuthManager.AuthResult.TOKEN_F.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$jalnovia$mail$core$manager$AccountAuthManager$AuthResult[AccountAuthManager.AuthResult.NO_NET.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
    }
}
