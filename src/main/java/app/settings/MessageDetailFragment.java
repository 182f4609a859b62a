package app.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account5.AccountInfo;
import app.account6.AccountRecord;
import app.calendar.CollaborationViewHelper;
import app.folder.ToggleState;
import app.mail.util.BrowserLauncher;
import app.util.ViewUtils;
import jp.co.weltalin.android.ymail.R;
import collaboration.CollaborationCallbackAdapter;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity;
import sync.SyncErrorType;

/**
 * One page of the message detail pager: the message handed in "extra_message_bean" (subject,
 * sender, body), or, for the page that stands for messages still to load
 * ("extra_key_more_loading"), the loading or error state with a retry.
 */
public class MessageDetailFragment extends Fragment {

    private AccountInfo message;
    private boolean moreLoading;
    private SyncErrorType errorType;
    private String statusText;
    private boolean retryable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            moreLoading = args.getBoolean("extra_key_more_loading", false);
            if (args.getSerializable("extra_message_bean") instanceof AccountInfo) {
                message = (AccountInfo) args.getSerializable("extra_message_bean");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.message_detail_retry).setOnClickListener(v -> retry());
        refreshContent();
    }

    /** The message of this page; null for the loading page. */
    public AccountInfo getMessage() {
        return moreLoading ? null : message;
    }

    /**
     * True once the page has its view and, for a given message, shows that one (same ymumid); the
     * loading page is ready to show a state with no message given.
     */
    public boolean isReady(AccountInfo target) {
        if (getView() == null) {
            return false;
        }
        if (target == null) {
            return true;
        }
        return message != null && TextUtils.equals(message.getYmumid(), target.getYmumid());
    }

    /** Loading failed for the reason given; failed keeps the page in its error state. */
    public void back(SyncErrorType errorType, boolean failed) {
        this.errorType = failed ? errorType : null;
        refreshContent();
    }

    /** Shows a status text in place of the message; retryable offers to load again. */
    public void show(String text, boolean retryable) {
        this.statusText = text;
        this.retryable = retryable;
        refreshContent();
    }

    /** Draws the page for its current state. */
    public void refreshContent() {
        View view = getView();
        if (view == null) {
            return;
        }
        boolean showStatus = moreLoading || errorType != null || statusText != null;
        ViewUtils.setVisible(view.findViewById(R.id.message_detail_content), !showStatus && message != null);
        ViewUtils.setVisible(view.findViewById(R.id.message_detail_status), showStatus);
        ViewUtils.setVisible(view.findViewById(R.id.message_detail_retry), showStatus && retryable);
        TextView status = view.findViewById(R.id.message_detail_status_text);
        status.setText(statusText);
        if (message == null || moreLoading) {
            return;
        }
        ((TextView) view.findViewById(R.id.message_detail_subject)).setText(message.getSubject());
        AccountRecord from = message.getSelectedItem();
        ((TextView) view.findViewById(R.id.message_detail_from)).setText(from != null ? from.getDisplayName() : null);
        ((TextView) view.findViewById(R.id.message_detail_body)).setText(message.getBody());
    }

    /**
     * Answers of the calendar collaboration dialog opened over this message: links open in the
     * browser, the chosen state goes to the collaboration handling of the host screen.
     */
    public CollaborationCallbackAdapter createCollaborationCallback() {
        return new CollaborationCallbackAdapter() {
            @Override
            public void onOpenLink(String url) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    BrowserLauncher.openInBrowser(activity, url, 0, false, 1);
                }
            }

            @Override
            public void onEnabled() {
                handleCalendarState(ToggleState.ENABLED);
            }

            @Override
            public void onDisabled() {
                handleCalendarState(ToggleState.DISABLED);
            }

            @Override
            public void onLater() {
                handleCalendarState(ToggleState.LATER);
            }
        };
    }

    private void handleCalendarState(ToggleState state) {
        FragmentActivity activity = getActivity();
        if (activity instanceof YMailBaseActionBarActivity) {
            CollaborationViewHelper.handleReminderAction((YMailBaseActionBarActivity) activity, state);
        }
    }

    private void retry() {
        FragmentActivity activity = getActivity();
        statusText = null;
        errorType = null;
        refreshContent();
        if (moreLoading && getParentFragment() instanceof MessageDetailPagerFragment) {
            ((MessageDetailPagerFragment) getParentFragment()).requestMoreMessages();
        } else if (activity instanceof YMailMessageDetailActivity && message != null) {
            ((YMailMessageDetailActivity) activity).loadMessageDetail(message, true);
        }
    }
}
