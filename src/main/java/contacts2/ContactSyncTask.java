/*
 * Runs one contact sync step chosen by a SyncAction: it either refreshes the device contact table
 * or pages the contact list from the mail API into the address book table. perform dispatches on
 * the action and records a sync time in the account configuration after the table update.
 * getOperation reports the action and falls back to GetAndroidContacts when none was given.
 */
package contacts2;

import android.content.Context;

import app.http3.HttpRequest;
import app.mail.AccountConfigHolder;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.mail.tasks.BaseApiTask;
import app.request.RequestParams;
import account.AccountModel;
import api.request.TokenProvider;
import contacts.ContactLoader;
import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others.GetContactRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others.GetContactResponse;

/**
 * APIとContact Listをやりとりするためのtask.
 */
public class ContactSyncTask extends BaseApiTask {

  /**
   * Selects the branch perform runs; it may be null, in which case perform does nothing.
   */
  private SyncAction action;
  /**
   * Assigned only in the GetAndroidContacts branch, so an address book sync returns whatever value
   * this field already holds (null on a fresh task).
   */
  private RequestParams requestParams;

  public ContactSyncTask(Context context, AccountModel account, Map<String, ActionListener> listeners,
      SyncAction action) {
    super(context, account, listeners, null);
    this.action = action;
  }

  @Override
  protected RequestParams perform() throws FileNotFoundException, YMailExpireAccessTokenException,
      YMailOfflineException {
    // With no action there is nothing to sync, so perform returns null before touching any table
    // or timestamp.
    if (action == null) {
      return null;
    }
    switch (action) {
      case GetAndroidContacts:
        requestParams = buildParams(null, null);
        YMailDataManager.updateAndroidContactTable(context, account);
        // Runs only after the table update returns, so if the update throws, the sync time is not
        // recorded.
        AccountConfigHolder.INSTANCE.getConfig().setAndroidContactListSyncTime(System.currentTimeMillis());
        break;

      case GetAddressBookContacts:
        List<GetContactResponse.ContactData> items = fetchAllContacts();
        YMailDataManager.updateAddressBookContactTable(context, account, items);
        // This timestamp is stored in the store resolved by this account's name, whereas the
        // device-contact time goes to the shared config.
        AccountConfigHolder.INSTANCE.resolveAccountStoreForApp(account.getAccountName()).setReminderAddressBookLastSyncTime(
            System.currentTimeMillis());
        break;
    }
    return requestParams;
  }

  @Override
  protected SyncAction getOperation() {
    // Keeps the reported operation non-null even when the task was built without an action.
    return action != null ? action : SyncAction.GetAndroidContacts;
  }

  /**
   * Reads contacts in pages of 500 with one reused request. The loop asks for at most ten pages,
   * at offsets 0 to 4500. For example, with a total of 1200 it reads offsets 0, 500 and 1000, then
   * stops once offset 1500 is at least 1200. A page with null data ends the loop early, and the
   * pages gathered so far are returned.
   */
  private List<GetContactResponse.ContactData> fetchAllContacts()
      throws FileNotFoundException, YMailExpireAccessTokenException, YMailOfflineException {
    List<GetContactResponse.ContactData> result = new ArrayList<>();
    TokenProvider provider = MailApis.getClientForAccount(context, account);
    HttpRequest apiClient = MailApis.getApiClient(context, null, ContactLoader.class);
    GetContactRequest req = new GetContactRequest();
    req.setAccount(account);
    req.setCount(500);
    int offset = 0;
    while (offset < 5000) {
      req.setStart(offset);
      // A new ContactLoader is built for each page, but each one shares the same client and token
      // provider.
      GetContactResponse response =
          new ContactLoader(context, apiClient, provider).loadContacts(req).getModel();
      GetContactResponse.GetContactResult item = response.getContacts();
      List<GetContactResponse.ContactData> data = item.getData();
      if (data == null) {
        break;
      }
      result.addAll(data);
      offset += 500;
      int total = item.getTotal();
      // The total comes from the latest response, and the loop stops once the next offset reaches
      // it.
      if (total <= offset) {
        break;
      }
    }
    return result;
  }
}
