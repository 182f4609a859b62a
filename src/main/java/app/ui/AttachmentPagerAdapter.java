/*
 * Serves one pager page per attachment model. The list is the caller's own, so removals made here
 * also change the caller's list. getItem first asks FragmentTags.findSwitcherFragment for a
 * fragment the manager already holds for this container and position, and builds a new
 * AttachmentPreviewFragment only when none is found. removeAttachment drops an entry, rewrites the
 * "key_args_attachment" argument of each surviving fragment to match the shifted indices, then
 * notifies the pager.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.settings.AttachmentPreviewFragment;
import app.util.FragmentTags;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public class AttachmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<YMailAttachFileModelBase> attachments;
    private int containerId;

    public AttachmentPagerAdapter(FragmentManager fragmentManager, List<YMailAttachFileModelBase> attachments, int containerId) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.attachments = attachments;
        this.containerId = containerId;
    }

    private Fragment createFragment(int position) {
        return FragmentTags.findSwitcherFragment(fragmentManager, containerId, position);
    }

    private boolean isValidIndex(int position) {
        return (attachments != null && position >= 0 && position < this.attachments.size());
    }

    /**
     * Runs after a removal has shifted the list, and gives each existing fragment at index i the
     * attachment now at i. Example: removing index 1 from [A, B, C] leaves [A, C], so the fragment
     * at 0 gets A and the one at 1 gets C. Fragments with null arguments are left as they are.
     */
    private void updateArguments() {
        if (fragmentManager == null) return;

        int count = this.attachments.size();
        for (int i = 0; i < count; i++) {
            Fragment fragment = createFragment(i);

            if (fragment != null) {
                Bundle args = fragment.getArguments();
                if (args != null) {
                    args.putSerializable("key_args_attachment", this.attachments.get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {
        if (this.attachments == null) {
            return 0;
        }
        return this.attachments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. After notifyDataSetChanged the pager therefore
        // discards every page and asks getItem again, rather than keeping pages at stale indices.
        return -2;
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position or a null list yields null instead of an exception.
        if (!isValidIndex(position)) {
            return null;
        }

        Fragment fragment = createFragment(position);
        if (fragment == null) {
            fragment = AttachmentPreviewFragment.newInstance(this.attachments.get(position));
        }

        return fragment;
    }

    public String getAttachmentName(int position) {
        if (isValidIndex(position)) {
            YMailAttachFileModelBase attachment = this.attachments.get(position);
            if (attachment != null) {
                // Returns the content path, not a separate name field. The result is null when the
                // index is invalid or the entry is null.
                return attachment.getContentPath();
            }
        }
        return null;
    }

    public void removeAttachment(int position) {
        if (isValidIndex(position)) {
            this.attachments.remove(position);

            // Arguments are updated before the notify, so pages that are looked up again already
            // carry the attachment for their new index.
            updateArguments();
            notifyDataSetChanged();
        }
    }
}
