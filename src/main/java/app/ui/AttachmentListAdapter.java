/*
 * Binds attachment rows in a list. Each row shows a name line, a thumbnail or a loading
 * placeholder, and an icon for attached messages. getView reuses the child views cached by
 * inflateRow in each row's tag. It chooses the text from the item's owner or its thumbnail data,
 * and picks the thumbnail from one of several sources. computeThumbnailSize keeps thumbnails and
 * the placeholder inside the same 70 dp box. The theme source decides both the thumbnail source
 * and the accent tint.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import account.AccountModel;
import app.account6.AccountFull;
import app.account6.AccountImage;
import app.mail.util.AppUtils;
import app.mail.util.BodyFormatter;
import app.util.ResourceUtils;
import mail.thumbnail.ImageAttachmentChecker;

import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;

public class AttachmentListAdapter extends ArrayAdapter<AccountImage> {

    private LayoutInflater inflater;
    /**
     * Format string that takes the owner and a formatted size; it is used only for rows with a
     * non-empty owner.
     */
    private String sizeFormat;
    /**
     * Decides whether thumbnails come from a preloaded bitmap, and supplies the account name used
     * for accent tinting.
     */
    private final AccountModel themeSource;

    public AttachmentListAdapter(Context ctx, List<AccountImage> images, AccountModel theme) {
        super(ctx, 0, images);

        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sizeFormat = ctx.getString(R.string.MSG000197);

        themeSource = theme;
    }

    /**
     * Scales the image so its longer side is 70 dp in pixels while keeping its aspect ratio. At 2
     * px per dp the box is 140. A 200x100 image (ratio 0.5) becomes 140x70, and a 100x200 image
     * (ratio 2) becomes 70x140. A square image takes the tall branch and fills both sides. Callers
     * pass a non-zero width.
     */
    private int[] computeThumbnailSize(int width, int height) {
        final int pxSize = (int) AppUtils.dpToPx(getContext(), 70.0F);
        final float ratio = (float) height / width;
        int w, h;

        if (ratio < 1) {
            // Wide.
            w = pxSize;
            h = (int) (pxSize * ratio);
        } else {
            // Tall.
            w = (int) (pxSize / ratio);
            h = pxSize;
        }

        return new int[]{w, h};
    }

    /**
     * Inflates a row without attaching it to the parent. It stores a holder of its four child
     * views in the tag, so recycled rows skip findViewById.
     */
    private View inflateRow(ViewGroup anchor) {
        final View view = inflater.inflate(R.layout.list_item_attachment, anchor, false);
        AttachmentViewHolder holder = new AttachmentViewHolder();

        holder.setNameView((TextView) view.findViewById(R.id.text));
        holder.setThumbView((ImageView) view.findViewById(R.id.image));
        holder.setProgressView((ProgressBar) view.findViewById(R.id.loader));
        holder.setIconView((ImageView) view.findViewById(R.id.icon));
        view.setTag(holder);

        return view;
    }

    /**
     * Only changes the existing layout params object. A null input, a zero dimension or missing
     * params leaves the view untouched.
     */
    private void applyThumbnailSize(Bitmap bitmap, ImageView imageView) {
        if (bitmap == null || imageView == null) {
            return;
        }

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        if (w == 0 || h == 0) {
            return;  // No image bounds.
        }

        final int size[] = computeThumbnailSize(w, h);
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = size[0];
        params.height = size[1];
    }

    /**
     * Sizes the progress bar as if it were a 160x120 image. The ratio of 0.75 gives the full box
     * width and three quarters of it in height, for example 140x105 at 2 px per dp.
     */
    private void applyPlaceholderSize(ProgressBar progressBar) {
        int size[] = computeThumbnailSize(160, 120);
        ViewGroup.LayoutParams params = progressBar.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = size[0];
        params.height = size[1];
    }

    /**
     * The thumbnail shows only when a bitmap is given. The progress bar shows only when there is
     * no bitmap and hasLoader is true, so at most one of them is visible.
     */
    private void bindThumbnail(AttachmentViewHolder holder, boolean hasLoader, Bitmap bitmap) {
        if (bitmap != null) {
            applyThumbnailSize(bitmap, holder.getThumbView());
            holder.getThumbView().setImageBitmap(bitmap);
            holder.getThumbView().setVisibility(View.VISIBLE);
        } else {
            holder.getThumbView().setVisibility(View.GONE);
        }

        if (bitmap == null && hasLoader) {
            applyPlaceholderSize(holder.getProgressView());
            holder.getProgressView().setVisibility(View.VISIBLE);
        } else {
            holder.getProgressView().setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag cast relies on convertView being a row that inflateRow created.
        View anchor = (convertView == null) ? inflateRow(parent) : convertView;
        final AttachmentViewHolder holder = (AttachmentViewHolder) anchor.getTag();
        AccountImage resource = getItem(position);
        // A null item returns the row as it is, still holding whatever it showed before.
        if (resource == null) {
            return anchor;
        }

        final String contentId = resource.getOwner();
        final boolean rfc822 = BodyFormatter.isRfc822Message(resource);
        final Context ctx = getContext();

        // Without an owner the name is cleared. Only an rfc822 item with a thumbnail then gets a
        // name: its first name, or a fallback string when that is empty, followed by .eml.
        if (TextUtils.isEmpty(contentId)) {
            holder.getNameView().setText("");
            if (rfc822) {
                AccountFull thumbnail = resource.getThumbnail();
                if (thumbnail != null) {
                    String name = thumbnail.getFirstName();
                    if (TextUtils.isEmpty(name)) {
                        name = ResourceUtils.getString(ctx, R.string.MSG_EXT_000093);
                    }
                    name += ".eml";
                    holder.getNameView().setText(name);
                }
            }
        } else {
            final long size = resource.getSize();
            final String name = String.format(sizeFormat, contentId, AppUtils.getFormattedSize(ctx, size));
            holder.getNameView().setText(name);
        }

        // Attachment thumbnail.
        final byte bytes[] = resource.getImageBytes();
        final String contentType = resource.getCaption();
        final String name = resource.getAlt();
        final String id = resource.getTitle();

        // Thumbnail sources are tried in order. First comes the preloaded bitmap when the source
        // is address based (either branch passes the same value). Then come the decoded image
        // bytes, then a generic photo icon when the checker classes the item as an image. Last is
        // no thumbnail, with a loader only when a content type is present.
        if (themeSource.isMailAddressBased()) {
            if (resource.getBitmap() != null) {
                bindThumbnail(holder, false, resource.getBitmap());
            } else {
                bindThumbnail(holder, false, null);
            }
        } else if (bytes != null) {
            // If the bytes fail to decode, the result is null and the thumbnail is hidden without
            // a loader.
            bindThumbnail(holder, false, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (ImageAttachmentChecker.INSTANCE.isImageAttachment(contentId, contentType, name, id)) {
            bindThumbnail(holder, false, BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_photo));
        } else {
            bindThumbnail(holder, contentType != null, null);
        }

        // The rfc822 icon is always made visible. It is tinted with the account's accent only when
        // the context is a ContextThemeWrapper.
        if (rfc822) {
            holder.getIconView().setVisibility(View.VISIBLE);
            if (ctx instanceof ContextThemeWrapper) {
                ThemeApplier.applyDrawableAccent((ContextThemeWrapper) ctx, holder.getIconView()
                        .getDrawable(), themeSource.getAccountName());
            }
        } else {
            holder.getIconView().setVisibility(View.GONE);
        }

        return anchor;
    }

    /**
     * Holds a row's child views so they are looked up once, when the row is inflated.
     */
    private static class AttachmentViewHolder {

        private TextView nameView;
        private ImageView iconView;
        private ProgressBar progressView;
        private ImageView thumbView;

        TextView getNameView() {
            return nameView;
        }

        void setNameView(TextView nameView) {
            this.nameView = nameView;
        }

        ImageView getIconView() {
            return iconView;
        }

        void setIconView(ImageView iconView) {
            this.iconView = iconView;
        }

        ProgressBar getProgressView() {
            return progressView;
        }

        void setProgressView(ProgressBar progressView) {
            this.progressView = progressView;
        }

        ImageView getThumbView() {
            return thumbView;
        }

        void setThumbView(ImageView thumbView) {
            this.thumbView = thumbView;
        }
    }

}
