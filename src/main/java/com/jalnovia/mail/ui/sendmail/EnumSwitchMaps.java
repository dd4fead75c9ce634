/*
 * Builds four lookup tables that turn an enum constant's ordinal into a small case number: one for
 * authentication results, one for quoted text modes, one for pending actions and one for compose
 * actions. Each table is sized to its enum's value count and filled once in the static
 * initializer, so a switch can branch on fixed numbers rather than on ordinals.
 */
package com.jalnovia.mail.ui.sendmail;

import com.jalnovia.mail.core.manager.AccountAuthManager;

/**
 * Switch maps from enum ordinals to case indexes used by the send mail screen.
 */
class EnumSwitchMaps {
    /**
     * Sized from values().length, so every AuthResult ordinal is a valid index; any constant not
     * assigned below stays 0.
     */
    static final int[] TOKEN_STATE_MAP = new int[AccountAuthManager.AuthResult.values().length];

    static final int[] QUOTED_TEXT_MODE_MAP;

    static final int[] PENDING_ACTION_MAP;

    static final int[] COMPOSE_ACTION_MAP;

    static {
        // Each assignment sits in its own try, so a constant missing at run time raises
        // NoSuchFieldError for that entry alone; that entry stays 0 and the later entries are
        // still filled.
        try {
            TOKEN_STATE_MAP[AccountAuthManager.AuthResult.NO_NET.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            TOKEN_STATE_MAP[AccountAuthManager.AuthResult.TOKEN_F.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            TOKEN_STATE_MAP[AccountAuthManager.AuthResult.TOKEN_S.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        // The table is indexed by ordinal, so NONE, HIDE and SHOW map to 1, 2 and 3 whatever order
        // the enum declares them in.
        QUOTED_TEXT_MODE_MAP = new int[SendMailActivity.QuotedTextMode.values().length];

        try {
            QUOTED_TEXT_MODE_MAP[SendMailActivity.QuotedTextMode.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            QUOTED_TEXT_MODE_MAP[SendMailActivity.QuotedTextMode.HIDE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            QUOTED_TEXT_MODE_MAP[SendMailActivity.QuotedTextMode.SHOW.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        PENDING_ACTION_MAP = new int[SendMailActivity.PendingAction.values().length];

        try {
            PENDING_ACTION_MAP[SendMailActivity.PendingAction.SEND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            PENDING_ACTION_MAP[SendMailActivity.PendingAction.SAVE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            PENDING_ACTION_MAP[SendMailActivity.PendingAction.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        // Example: if FORWARD has ordinal 2, then COMPOSE_ACTION_MAP[2] becomes 3, and any compose
        // action not listed here reads 0.
        COMPOSE_ACTION_MAP = new int[SendMailActivity.ComposeAction.values().length];

        try {
            COMPOSE_ACTION_MAP[SendMailActivity.ComposeAction.REPLY.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            COMPOSE_ACTION_MAP[SendMailActivity.ComposeAction.REPLY_ALL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            COMPOSE_ACTION_MAP[SendMailActivity.ComposeAction.FORWARD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            COMPOSE_ACTION_MAP[SendMailActivity.ComposeAction.COMPOSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

        try {
            COMPOSE_ACTION_MAP[SendMailActivity.ComposeAction.EDIT_DRAFT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
            // ignored
        }

    }

}
