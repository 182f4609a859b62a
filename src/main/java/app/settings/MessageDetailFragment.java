package app.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.AccountModel;
import ad.model.ErrorInfo;
import app.account5.AccountInfo;
import app.account6.AccountImage;
import app.account6.AccountRecord;
import app.bucket.BucketId;
import app.calendar.CollaborationViewHelper;
import app.folder.ToggleState;
import app.mail.apix.MailApis;
import app.mail.util.BodyFormatter;
import app.mail.util.BrowserLauncher;
import app.mail.util.InlineImageCache;
import app.request.TaskExecutor;
import app.ui.AttachmentListAdapter;
import app.util.ViewUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.adsdk.MessageDetailYjAdView;
import jp.co.weltalin.android.ymail.adsdk.YjAdViewUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import collaboration.CollaborationCallbackAdapter;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAuthenticationInformationActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity;
import protocol.ProtocolType;
import sync.SyncErrorType;

/**
 * One page of the message detail pager: the message handed in "extra_message_bean" (subject,
 * sender, the link to its sender authentication, body with its inline images unless the image
 * setting blocks them, attachments), or, for the page that stands for messages still to load
 * ("extra_key_more_loading"), the loading or error state with a retry.
 */
public class MessageDetailFragment extends Fragment {

    private AccountInfo message;
    private boolean moreLoading;
    private SyncErrorType errorType;
    private String statusText;
    private boolean retryable;
    // Parts whose download into the cache was asked for, by part id.
    private final Set<String> downloads = new HashSet<>();
    // Whether this page asked for its mail's detail (once, when it is first shown).
    private boolean detailAsked;
    // Remote images of the body by address: null while one is being fetched (or could not be).
    private final Map<String, Drawable> remoteImages = new HashMap<>();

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
        view.findViewById(R.id.message_detail_show_images).setOnClickListener(v -> detailActivity().showImages(message));
        view.findViewById(R.id.message_detail_authentication).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), YMailAuthenticationInformationActivity.class).putExtra("extra_key_authentication information_data", message)));
        refreshContent();
        if (!moreLoading && message != null) {
            requestFooterAd((ViewGroup) view.findViewById(R.id.detail_footer_ad));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page built from a list row has no parts yet: it asks for the mail's detail (which marks
        // it read) once it is the page shown, the only one the pager resumes.
        if (!detailAsked && !moreLoading && message != null && message.getLabels() == null && getActivity() instanceof YMailMessageDetailActivity) {
            detailAsked = true;
            detailActivity().loadMessageDetail(message, true);
        }
    }

    /** The page's footer banner asks the ad server; it shows in the footer once one is ready (with "no ad", none). */
    private void requestFooterAd(ViewGroup footer) {
        AccountModel account = detailActivity().getCurrentAccountOrDummy();
        String token = AccountTokenHelper.from(requireContext()).getSecretOf(account);
        YjAdViewUtils.createBannerAdView(requireContext(), token, getString(R.string.message_detail_banner_ad_unit_id),
                new BucketId().getBucketId(), new YjAdViewUtils.RequestListener() {
                    @Override
                    public void onAdError(ErrorInfo errorInfo) {
                        ViewUtils.setVisible(footer, false);
                    }

                    @Override
                    public void onAdReady(MessageDetailYjAdView adView) {
                        YjAdViewUtils.addAdView(adView, footer);
                    }

                    @Override
                    public void onNoAd() {
                        ViewUtils.setVisible(footer, false);
                    }
                });
    }

    private YMailMessageDetailActivity detailActivity() {
        return (YMailMessageDetailActivity) getActivity();
    }

    /** The mail's detail (header, parts, authentication results) arrived for this page. */
    public void setMessage(AccountInfo detail) {
        message = detail;
    }

    /** The body as the page shows it, without markup or images. */
    public String getBodyText() {
        View view = getView();
        return view == null ? "" : ((TextView) view.findViewById(R.id.message_detail_body)).getText().toString().replace("\uFFFC", "");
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
        List<AccountImage> parts = message.getLabels();
        ViewUtils.setVisible(view.findViewById(R.id.message_detail_image_block), parts != null && message.isImageBlock());
        TextView body = view.findViewById(R.id.message_detail_body);
        if (parts == null) {
            body.setText(message.getBody());
            return;
        }
        AccountModel account = detailActivity().getCurrentAccountOrDummy();
        ProtocolType protocol = MailApis.getApiModeForAccount(getActivity(), account);
        AccountImage htmlPart = BodyFormatter.findHtmlPart(parts);
        String html = htmlPart != null
                ? InlineImageCache.embedInlineImages(getActivity(), parts, account.getAccountId(), message.getFid(), message.getMid(), protocol)
                : BodyFormatter.toLinkifiedHtml(parts);
        // The page's style sheet is for a web view; the text view shows the body's own markup.
        String content = html == null ? "" : html.replaceAll("(?is)<head>.*?</head>", "");
        body.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, message.isImageBlock() ? null : this::loadImage, null));
        ViewGroup attachments = view.findViewById(R.id.message_detail_attachments);
        attachments.removeAllViews();
        AttachmentListAdapter adapter = new AttachmentListAdapter(getActivity(), new ArrayList<AccountImage>(), account);
        for (AccountImage part : parts) {
            if (BodyFormatter.isAttachmentDisposition(part.getLabel())) {
                adapter.add(part);
                View row = adapter.getView(adapter.getCount() - 1, null, attachments);
                row.setOnClickListener(v -> detailActivity().downloadAttachment(message, part, true));
                attachments.addView(row);
            } else if (!message.isImageBlock() && htmlPart != null && InlineImageCache.hasContentId(htmlPart.getName(), part)
                    && !InlineImageCache.hasCachedFile(getActivity(), InlineImageCache.buildCacheFileName(part, account.getAccountId(), message.getFid(), message.getMid(), protocol))
                    && downloads.add(part.getKey())) {
                detailActivity().downloadAttachment(message, part, false);
            }
        }
    }

    /**
     * An image of the body: a cached part is read through the encrypted file provider; a remote one
     * is fetched off the main thread, and the body is drawn again once it is here.
     */
    private Drawable loadImage(String source) {
        if (source != null && (source.startsWith("https://") || source.startsWith("http://"))) {
            if (!remoteImages.containsKey(source)) {
                remoteImages.put(source, null);
                TaskExecutor.execute(() -> fetchRemoteImage(source));
            }
            return remoteImages.get(source);
        }
        if (source == null || !source.startsWith("content://")) {
            return null;
        }
        try (InputStream in = requireContext().getContentResolver().openInputStream(Uri.parse(source))) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), new BufferedInputStream(in));
            if (drawable.getBitmap() == null) {
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private void fetchRemoteImage(String source) {
        Bitmap bitmap = null;
        try (InputStream in = new URL(source).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // The image stays a placeholder.
        }
        Bitmap image = bitmap;
        TaskExecutor.postToMain(() -> {
            if (image != null && isAdded()) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), image);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                remoteImages.put(source, drawable);
                refreshContent();
            }
        });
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
