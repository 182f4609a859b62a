/*
 * Pages through a list of AccountInfo message entries, each shown by a MessageDetailFragment whose
 * arguments fillBundle sets up. Entries of type LoadingItem stand for a page still being loaded
 * and get only a loading flag; real entries get their folder and the entry itself. backupItems and
 * restoreItems copy the list contents into previousItems and back out again, keeping the same list
 * object. destroyItem removes page fragments from the fragment manager itself and clears its back
 * stack when that removal succeeds.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import account.AccountModel;

import app.account5.AccountInfo;
import app.account6.AccountFull;
import app.account6.FolderModel;
import app.mail.YMailDataManager;
import app.mail.util.FolderListUtils;
import app.settings.MessageDetailFragment;
import app.util.CollectionUtils;
import app.util.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import pager.BaseListAdapter;

public class MessageFragmentPagerAdapter extends BaseListAdapter<AccountInfo> {

    /**
     * A marker type with no members of its own; fillBundle tells it apart with instanceof.
     */
    public static class LoadingItem extends AccountInfo {}


    private List<AccountInfo> previousItems;

    /**
     * Folder put into the arguments when it is not looked up by the message's fid
     */
    private FolderModel folderFallback;

    private Context appContext; // ApplicationContext
    private String launchSource;
    private int fromSource;
    private AccountModel accountStore;

    public MessageFragmentPagerAdapter(Context baseContext, AccountModel accountStore, FragmentManager fm, int position, FolderModel folderFallback, List<AccountInfo> items, String launchSource, int fromSource) {
        super (fm, position);
        if (baseContext != null) {
            appContext = baseContext.getApplicationContext();
        }
        this.accountStore = accountStore;
        this.folderFallback = folderFallback;
        this.launchSource = launchSource;
        this.fromSource = fromSource;
        // items is inherited and holds the caller's list itself, so changes made through
        // restoreItems are seen by the caller.
        this.items = items;
    }


    @Override
    protected void fillBundle(Bundle args, int position) {
        if(args == null){
            return;
        }
        // The launch source and origin go into every bundle, loading placeholders included.
        args.putString("extra_launch", this.launchSource);
        args.putInt("extra_from", this.fromSource);

        // position must index items, or List.get throws.
        AccountInfo info = this.items.get(position);
        if(info instanceof LoadingItem){
            // ローディング中
            args.putBoolean("extra_key_more_loading", true);
        } else {
            // 本来の表示内容
            args.remove("extra_key_more_loading");
            // For a syncable source the folder is looked up by the entry's fid on each fill.
            // Otherwise the single fallback from the constructor or setFolder is used for every
            // page.
            args.putSerializable("folder",
                    FolderListUtils.isSyncableType(fromSource)
                            ? YMailDataManager.getFolder(this.appContext, info.getFid(), this.accountStore)
                            : folderFallback);

            args.putSerializable("extra_message_bean", info);
        }
    }

    public List<AccountInfo> getItems() {
        return this.items;
    }

    public MessageDetailFragment getFragmentAt(int position) {
        Fragment target = getFragment(position);
        if (target instanceof MessageDetailFragment) {
            return (MessageDetailFragment) target;
        } else {
            return null;
        }
    }

    /**
     * @param messageId
     * @return index of the first item with the given ymumid, or -1
     */
    public int findIndexByYmumid(String messageId) {

        int index = -1;

        List<AccountInfo> items = this.items;

        // A null list or an empty id returns -1 at once, and null entries in the loop are skipped.
        if (items == null || TextUtils.isEmpty(messageId)) {
            return index;
        }

        int max = items.size();

        // 仕様
        // ymumidが2つ以上ある可能性があるが、
        // 最初に出会ったものをインデックスとして採用することとする

        for (int i = 0; i < max; i++) {
            AccountFull bean = items.get(i);

            if (bean == null) {
                continue;
            }

            if (messageId.equals(bean.getYmumid())) {
                index = i;
                break;
            }

        }

        return index;
    }

    /**
     * previousItemsをitemsへセットする
     */
    public void restoreItems() {
        if(previousItems == null){
            return;
        }
        if(this.items != null){
            // Refills the same list object rather than replacing it. previousItems is kept, so
            // restoring can be repeated. Example: after backing up [A, B] and appending a
            // LoadingItem, restore leaves [A, B].
            this.items.clear();
        }
        CollectionUtils.addAllSafe(this.items, previousItems);
    }

    /**
     * itemsをpreviousItemsへセットする
     */
    public void backupItems() {
        if(previousItems == null) {
            // The backup is a copy of the contents, so later clearing or editing items does not
            // change it.
            previousItems = new ArrayList<AccountInfo>();
        } else {
            previousItems.clear();
        }
        if(this.items != null){
            CollectionUtils.addAllSafe(previousItems , this.items);
        }
    }

    public void setFolder(FolderModel folder) {
        this.folderFallback = folder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragment pages are taken out of the manager here instead of by the superclass. The back
        // stack is cleared only when FragmentUtils reports a removal.
        if(object instanceof Fragment && this.fragmentManager != null){
            if(FragmentUtils.removeFragmentInstance(this.fragmentManager, (Fragment) object)){
                FragmentUtils.clearManagerBackStack(this.fragmentManager);
            }
            return;
        }
        super.destroyItem(container, position, object);
    }

    @Override
    protected Fragment createFragment(int position) {
        // Each call makes a fresh fragment and bundle, and the bundle is filled before
        // setArguments.
        final MessageDetailFragment fragment = new MessageDetailFragment();
        // 各種情報をfragmentに伝える
        Bundle args = new Bundle();

        fillBundle(args, position);
        fragment.setArguments(args);
        return fragment;
    }
}
