package app.settings;

import app.ui.MailListAdapter;

/**
 * A shown message list whose rows the host redraws (after a brand or theme change).
 */
public interface MessageListController {
    MailListAdapter getAdapter();
}
