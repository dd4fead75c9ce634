/*
 * Lookup table from each AccountAuthManager.AuthResult ordinal to a small case number: TOKEN_S
 * gives 1, TOKEN_F 2, NO_NET 3, and any other ordinal stays 0. Each entry is filled in its own try
 * block.
 */
package com.jalnovia.mail.ui.comunication;

import com.jalnovia.mail.core.manager.AccountAuthManager;

class TokenStateSwitchMap
{

    static final int $SwitchMap$com$jalnovia$mail$core$manager$TokenManager$TokenState[];

    static 
    {
        // Sized by the enum's constant count so every ordinal is a valid index.
        $SwitchMap$com$jalnovia$mail$core$manager$TokenManager$TokenState = new int[AccountAuthManager.AuthResult.values().length];
        try
        {
            // If this constant is missing, NoSuchFieldError is swallowed and only this entry stays
            // 0.
            $SwitchMap$com$jalnovia$mail$core$manager$TokenManager$TokenState[AccountAuthManager.AuthResult.TOKEN_S.ordinal()] = 1;
        }
        catch(NoSuchFieldError nosuchfielderror)
        {
        }
        try
        {
            $SwitchMap$com$jalnovia$mail$core$manager$TokenManager$TokenState[AccountAuthManager.AuthResult.TOKEN_F.ordinal()] = 2;
        }
        catch(NoSuchFieldError nosuchfielderror)
        {
        }
        try
        {
            $SwitchMap$com$jalnovia$mail$core$manager$TokenManager$TokenState[AccountAuthManager.AuthResult.NO_NET.ordinal()] = 3;
        }
        catch(NoSuchFieldError nosuchfielderror)
        {
        }
    }
}
