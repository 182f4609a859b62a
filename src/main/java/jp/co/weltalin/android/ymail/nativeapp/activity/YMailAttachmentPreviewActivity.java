/*
 * Lets the user page through a list of attachments passed in the intent and remove some of them,
 * then reports the removed paths back to the caller as the activity result. Two pagers sit over
 * the same list: the main pager is the one the user swipes, and the overlay pager follows its
 * position and is shown only while a removal animation plays. Removal takes the page out of the
 * main adapter at once, fades and slides the overlay's fragments, and only afterwards removes the
 * page from the overlay adapter. Removed paths are kept in the saved instance state, so a
 * recreated activity filters the same attachments out of the intent list again.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.ui.AttachmentPagerAdapter;

import app.request.TaskExecutor;

import app.util.AnimationHelper;
import app.util.FragmentUtils;

import app.strings.MailStrings;

import view.animation.SimpleAnimationListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public class YMailAttachmentPreviewActivity extends YMailBaseActionBarActivity implements View.OnClickListener {
    private ViewPager mainPager;
    private ViewPager overlayPager;
    private ImageButton removeButton;
    /**
     * Values collected on each removal; null until the first removal, and sent back in finish only
     * when non-empty.
     */
    private ArrayList<String> deletedPaths;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // With at most one child page there is nothing to swipe, so the button's visibility is
            // left as it is.
            if (mainPager != null && mainPager.getChildCount() <= 1) {
                return;
            }
            // The remove button is hidden while the pager is moving
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    removeButton.setVisibility(View.VISIBLE);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    removeButton.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the hidden overlay on the same page without animating, so a removal animation
            // starts from the page the user sees.
            overlayPager.setCurrentItem(position, false);
        }
    };

    /**
     * Drops every model whose content path equals any deleted path; TextUtils.equals treats two
     * nulls as equal, and the inner break ends the search once a model has been removed.
     */
    private void removeDeletedAttachments(List<YMailAttachFileModelBase> list, List<String> deletedPaths) {
        if (deletedPaths == null) {
            return;
        }
        Iterator<YMailAttachFileModelBase> iterator = list.iterator();
        while (iterator.hasNext()) {
            YMailAttachFileModelBase model = iterator.next();
            String path = model.getContentPath();
            for (String deletedPath : deletedPaths) {
                if (TextUtils.equals(deletedPath, path)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Slides the two pages beside the removed one into its place, using the overlay adapter, which
     * still holds the removed page. With five pages and currentPage 1, pages 2 and 3 use
     * slide_right_to_left; on the last page, index 4, pages 3 and 2 use slide_left_to_right.
     */
    private void animateSlide(AttachmentPagerAdapter adapter, int currentPage, Animation.AnimationListener animationListener) {
        if (adapter == null) {
            return;
        }
        final int thisPage;
        final int nextPage;
        int animationId;
        if (currentPage < adapter.getCount() - 1) {
            animationId = R.anim.slide_right_to_left;
            thisPage = currentPage + 1;
            nextPage = currentPage + 2;
        } else {
            animationId = R.anim.slide_left_to_right;
            thisPage = currentPage - 1;
            nextPage = currentPage - 2;
        }
        Animation a = AnimationUtils.loadAnimation(this, animationId);
        // Fill-after keeps the fragments at their end position until the pager is swapped back in
        // the listener.
        a.setFillAfter(true);
        a.setAnimationListener(animationListener);
        FragmentUtils.animateFragmentView(adapter.getItem(thisPage), a);
        FragmentUtils.animateFragmentView(adapter.getItem(nextPage), a);
    }

    @Override
    public Screen getScreen() {
        return Screen.AttachmentPreview.INSTANCE;
    }

    @Override
    public String getSearchQuery() {
        return MailStrings.getComposeName(getApplicationContext());
    }

    @Override
    public void finish() {
        // RESULT_OK and the path list are set only when something was removed; otherwise the
        // default result is left unchanged.
        if (deletedPaths != null && !deletedPaths.isEmpty()) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("key_result_image_path", deletedPaths);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attachment_remove_button: {
                removeCurrentAttachment();
                Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "attachment_preview", "remove", null, null, true);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ym6_attachment_preview);
        enableHomeUp();
        Intent intent = getIntent();
        // Without an intent there is no attachment list to show, so the screen closes at once.
        if (intent == null) {
            finish();
            return;
        }
        List<YMailAttachFileModelBase> list = null;
        try {
            // Unchecked cast; a ClassCastException is ignored and leaves the list null, which then
            // closes the screen like a missing extra.
            list = (List<YMailAttachFileModelBase>) intent.getSerializableExtra("key_args_attachment_list");
        } catch (ClassCastException e) {
        }
        if (list == null) {
            finish();
            return;
        }

        // After recreation, the attachments removed earlier are filtered out of the intent list
        // again, because the intent still carries the full list.
        if (savedInstanceState != null) {
            deletedPaths = savedInstanceState.getStringArrayList("saved_deleted_path_list");
            removeDeletedAttachments(list, deletedPaths);
        }

        removeButton = (ImageButton) findViewById(R.id.attachment_remove_button);
        overlayPager = (ViewPager) findViewById(R.id.slide_image_pager2);
        mainPager = (ViewPager) findViewById(R.id.slide_image_pager);
        removeButton.setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();
        // Each pager gets its own copy of the list, so removing from one adapter does not change
        // the other's contents.
        overlayPager.setAdapter(new AttachmentPagerAdapter(fm, new ArrayList<>(list), overlayPager.getId()));
        mainPager.setAdapter(new AttachmentPagerAdapter(fm, new ArrayList<>(list), mainPager.getId()));
        // Set only on the main pager; the overlay just mirrors it through onPageSelected.
        mainPager.setOnPageChangeListener(pageChangeListener);

        int initialPosition = intent.getIntExtra("key_args_init_position", 0);
        mainPager.setCurrentItem(initialPosition);
        logPageView(getSearchQuery(), getScreen());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (deletedPaths != null && !deletedPaths.isEmpty()) {
            outState.putStringArrayList("saved_deleted_path_list", deletedPaths);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Any missing pager, adapter or animation makes this a no-op, so nothing is recorded as
     * deleted in that case.
     */
    public void removeCurrentAttachment() {
        if (mainPager == null || overlayPager == null) {
            return;
        }
        final AttachmentPagerAdapter mainAdapter = (AttachmentPagerAdapter) mainPager.getAdapter();
        if (mainAdapter == null) {
            return;
        }
        final AttachmentPagerAdapter overlayAdapter = (AttachmentPagerAdapter) overlayPager.getAdapter();
        if (overlayAdapter == null) {
            return;
        }
        Animation a = AnimationHelper.loadAnimation(this, R.anim.fade_out_fast);
        if (a == null) {
            return;
        }
        // Captured once and reused in the nested listeners, which run after the main adapter has
        // already shrunk.
        final int currentPage = mainPager.getCurrentItem();
        Fragment currentFragment = overlayAdapter.getItem(currentPage);
        a.setFillAfter(true);
        a.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Count is read after the removal below, so deleting the last remaining attachment
                // closes the screen instead of sliding.
                if (mainAdapter.getCount() == 0) {
                    finish();
                    return;
                }
                animateSlide(overlayAdapter, currentPage, new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        removeButton.setVisibility(View.VISIBLE);
                        mainPager.setVisibility(View.VISIBLE);
                        overlayPager.setVisibility(View.INVISIBLE);
                        // Posting defers the overlay's removal until after the current animation
                        // callback returns.
                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                overlayAdapter.removeAttachment(currentPage);
                            }
                        });
                    }
                });
            }
        });

        // The value getAttachmentName returns for this page is what gets recorded and later
        // matched against content paths.
        String path = mainAdapter.getAttachmentName(currentPage);
        if (path != null) {
            if (deletedPaths == null) {
                deletedPaths = new ArrayList<>();
            }
            deletedPaths.add(path);
        }
        removeButton.setVisibility(View.GONE);
        mainPager.setVisibility(View.INVISIBLE);
        overlayPager.setVisibility(View.VISIBLE);
        // The listener is detached around the removal so the page change it causes is not mirrored
        // onto the overlay, which must stay on the removed page for the fade.
        mainPager.setOnPageChangeListener(null);
        mainAdapter.removeAttachment(currentPage);
        mainPager.setOnPageChangeListener(pageChangeListener);

        // Fades the overlay's copy of the removed page; the listener above chains the slide and
        // the overlay removal after it ends.
        FragmentUtils.animateFragmentView(currentFragment, a);
    }
}
