/*
 * Shows a preview of one attachment. Image attachments are decoded off the main thread to the size
 * of the image view; anything else, or an image that fails to decode, shows the file name instead.
 * newInstance stores the attachment in the arguments, and onCreateView reads it back, starts the
 * preview and shows a progress indicator while it loads. A global layout listener waits until the
 * ImageView has been measured before creating the decode task. onBitmapLoaded keeps the result in
 * a field, and onDestroyView clears that field and recycles the bitmap.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.mail.util.AttachmentHelper;
import app.util.BundleUtils;
import app.util.ViewUtils;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

import app.request.TaskExecutor;

/**
 * 添付画像のプレビューを行うフラグメント。
 */
public class AttachmentPreviewFragment extends BaseContactFragment {
    /** 表示画像 */
    private Bitmap bitmap;

    /** 画像表示領域 */
    private ImageView imageView;

    /**
     * イメージロードのためのタスクを生成するファクトリメソッド。
     * @param attachment 対象の添付ファイル
     * @param width 最大要求幅
     * @param height 最大要求高さ
     * @return イメージロードタスク
     */
    private AttachmentHelper.AttachmentBitmapTask createImageLoader(final YMailAttachFileModel attachment,
            final int width, final int height) {
        // The task decodes to at most the given width and height, which come from the measured
        // ImageView.
        return new AttachmentHelper.AttachmentBitmapTask(getActivity(), attachment, width, height) {
            @Override
            public boolean shouldRun() {
                // The result of the base check is ignored, so this task is always allowed to run.
                super.shouldRun();

                return true;
            }

            @Override
            protected BitmapFactory.Options createDecodeOptions() {
                final BitmapFactory.Options ops = new BitmapFactory.Options();
                // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, so a 1000x1000
                // preview needs about 2 MB rather than 4 MB; the cost is that it has no alpha
                // channel.
                ops.inPreferredConfig = Bitmap.Config.RGB_565;

                return ops;
            }

            @Override
            protected void onBitmapLoaded(final Bitmap generatedBitmap) {
                final View rootView = AttachmentPreviewFragment.this.getView();
                // The fragment's view may be gone by the time decoding finishes; the bitmap is
                // then recycled at once, because no view will ever show it or release it.
                if (rootView == null) {
                    recycleBitmap();
                    return;
                }

                ViewUtils.setVisibility(rootView.findViewById(R.id.progress), View.GONE);

                if (generatedBitmap != null) {
                    // Kept so that clearImage can recycle it when the view is destroyed.
                    AttachmentPreviewFragment.this.bitmap = generatedBitmap;
                    final ImageView imageView = getImageView(AttachmentPreviewFragment.this);
                    imageView.setImageBitmap(generatedBitmap);

                    // A successful decode hides the file name view, so the image and the file name
                    // label never show together.
                    ViewUtils.setVisibility(ViewUtils.findOrInflate(rootView, -1, 2131296495), View.GONE);
                } else {
                    // A null bitmap means decoding failed, so the file name is shown in place of
                    // the image.
                    showFileName(AttachmentPreviewFragment.this, rootView, attachment.getFileName());
                }
            }
        };
    }

    /**
     * 非同期でイメージプレビューの読み込みを行う。
     * @param rootView ルートビュー
     * @param attachment 対象の添付ファイル
     * @return true: 始まった, false: 始まらなかった。
     */
    private boolean loadPreview(final View rootView, final YMailAttachFileModel attachment) {
        if (rootView != null && attachment != null) {
        } else {
            return false;
        }

        // Only media MIME types get a preview; returning false makes onCreateView show the file
        // name label instead.
        if (!AttachmentHelper.isMediaMimeType(attachment.getMimeType())) {
            return false;
        }

        imageView = rootView.findViewById(2131296499);
        // The width and height are zero until layout has happened, so the decode task is created
        // only after the first global layout.
        ViewUtils.addGlobalLayoutListener(imageView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed right away so that later layout passes do not start another decode.
                ViewUtils.removeGlobalLayoutListener(getImageView(AttachmentPreviewFragment.this), this);

                attachment.getContentUri();
                final int width = getImageView(AttachmentPreviewFragment.this).getWidth();
                final int height = getImageView(AttachmentPreviewFragment.this).getHeight();

                TaskExecutor.executeTask(createLoadRequest(AttachmentPreviewFragment.this, attachment, width, height));
            }
        });

        return true;
    }
    public static AttachmentPreviewFragment newInstance(YMailAttachFileModelBase attachment) {
        AttachmentPreviewFragment fragment = new AttachmentPreviewFragment();

        Bundle args = new Bundle();
        // The attachment travels as a Serializable in the arguments, so it is still there when the
        // fragment is recreated; onCreateView reads it back under the same key.
        args.putSerializable("key_args_attachment", attachment);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 表示イメージをクリアする。
     */
    private void clearImage() {
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * ファイル名表示を行う。
     * @param filename ファイル名
     */
    private void showFileNameLabel(final View rootView, final String filename) {
        final View view = ViewUtils.findOrInflate(rootView, 2131296496, 2131296495);
        if (view == null) {
            return;
        }

        final TextView filenameTextView = view.findViewById(2131296934);
        filenameTextView.setText(filename);
    }

    /**
     * Static accessors used by the anonymous listener and task classes to reach this instance's
     * private members.
     */
    static ImageView getImageView(AttachmentPreviewFragment fragment) {
        return fragment.imageView;
    }

    static AttachmentHelper.AttachmentBitmapTask createLoadRequest(AttachmentPreviewFragment fragment, YMailAttachFileModel attachment, int width, int height) {
        return fragment.createImageLoader(attachment, width, height);
    }

    static void showFileName(AttachmentPreviewFragment fragment, View rootView, String filename) {
        fragment.showFileNameLabel(rootView, filename);
    }

    // ==================== Fragment Lifecycle ====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492925, container, false);
        YMailAttachFileModel attachment = BundleUtils.getSerializable(getArguments(), "key_args_attachment", YMailAttachFileModel.class);

        // When no preview starts, because the arguments have no attachment or it is not a media
        // type, the file name is shown straight away with no progress indicator; a null attachment
        // gives a null file name.
        if (!loadPreview(view, attachment)) {
            showFileNameLabel(view, attachment != null ? attachment.getFileName() : null);
        } else {
            ViewUtils.setVisibility(view.findViewById(R.id.progress), View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the base teardown and frees the bitmap memory along with the view.
        clearImage();
    }
}
