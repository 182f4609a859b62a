package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import account.AccountModel;
import app.account5.CachedTextModel;
import app.mail.util.ContactsLoader;

/**
 * Loads the contacts of one source on a background thread and keeps those whose address or name
 * contains the condition (every contact for an empty condition), leaving out the excluded
 * addresses. Marge reads the device contacts and then the account's address book; an address
 * listed in both is kept once, as found first.
 */
public class ContactListLoader extends AsyncTaskLoader<List<CachedTextModel>> {
    private final AccountModel account;
    private final ContactsLoader.ContactSource source;
    private final String condition;
    private final List<String> excludeAddresses;

    public ContactListLoader(Context context, AccountModel account, ContactsLoader.ContactSource source,
                             String condition, List<String> excludeAddresses) {
        super(context);
        this.account = account;
        this.source = source;
        this.condition = condition == null ? "" : condition.toLowerCase(Locale.ROOT);
        this.excludeAddresses = excludeAddresses;
    }

    @Override
    public List<CachedTextModel> loadInBackground() {
        List<CachedTextModel> contacts = new ArrayList<>();
        if (source == ContactsLoader.ContactSource.Marge) {
            addAll(contacts, ContactsLoader.loadContactsFrom(getContext(), account, ContactsLoader.ContactSource.Android));
            addAll(contacts, ContactsLoader.loadContactsFrom(getContext(), account, ContactsLoader.ContactSource.Addressbook));
        } else {
            addAll(contacts, ContactsLoader.loadContactsFrom(getContext(), account, source));
        }

        List<CachedTextModel> result = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (CachedTextModel contact : contacts) {
            String address = contact.getAddress();
            if (address == null || excludeAddresses.contains(address) || !seen.add(address)) {
                continue;
            }
            if (matches(address) || matches(contact.getDisplayName())) {
                result.add(contact);
            }
        }
        return result;
    }

    private boolean matches(String text) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(condition);
    }

    private static void addAll(List<CachedTextModel> target, List<CachedTextModel> source) {
        if (source != null) {
            target.addAll(source);
        }
    }
}
