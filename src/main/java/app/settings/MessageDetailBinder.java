/*
 * Injects two controllers into a BaseContactFragment by assigning its accountStore and
 * sessionState fields directly, one field per static setter.
 */
package app.settings;

import mail.browsing.MailOperationUseCase;

import app.account.AccountUseCase;

public final class MessageDetailBinder {
    public static void setPrimaryHandler(BaseContactFragment fragment, AccountUseCase controller) {
        fragment.accountStore = controller;
    }

    public static void setSecondaryHandler(BaseContactFragment fragment, MailOperationUseCase controller) {
        fragment.sessionState = controller;
    }
}
