/*
 * List row that shows an ad's title and sponsor as one styled line, an image fetched over HTTP,
 * and a themed marker view. bindViews must run after inflation, because setAdImage, applyTheme and
 * the text methods use the views it looks up. Text goes through setTextWhenLaidOut, which waits
 * for a measured width, then setTextFitting, which picks a separator by whether the title fits.
 * buildSpannedText then shrinks and recolors the sponsor part. The last title and sponsor are
 * kept, so applyTheme can rebuild the line with newly resolved colors.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IYMailYIDProvider;

import common.ActiveAccount;
import common.DrawableHelper;
import common.TaskRunner;
import common.TextConstants;
import common.ThemeAttrResolver;
import common.ThemeAttrUtils;
import common.ThemeManager;
import common.ViewHelper;

public class YMailListAdView extends LinearLayout implements IYMailYIDProvider {
    private TextView adTextView;
    public View textContainer;
    public View imarkView;
    public TextView imarkText;
    public ImageView imarkIcon;
    private ImageView adImageView;
    public AdInfo adInfo;
    public YMailListAdViewContainer.ImageLoadListener listener;
    /**
     * Filled lazily from ActiveAccount by getYID and applyTheme whenever it is null.
     */
    private String yid;
    /**
     * Sponsor color resolved in applyTheme, falling back to 0 when the theme yields nothing, and
     * read by buildSpannedText.
     */
    private int dateColor;
    public int defaultIconColor;
    /**
     * Last title and sponsor passed to setTextFitting, reread by applyTheme and the layout
     * listener to rebuild the line.
     */
    String adText;
    String adSponsor;

    /**
     * Inner, non-static holder, so each instance needs an enclosing YMailListAdView. The
     * constructor only copies its arguments.
     */
    public final class AdInfo {
        public String title;
        public String text;
        public String sponsor;
        public String url;
        public String link;
        public Bitmap image;
        public String imageUrl;
        public int width;
        public int height;

        public AdInfo(String title, String text, String sponsor, String url, String link, Bitmap image, String imageUrl, int width, int height) {
            this.title = title;
            this.text = text;
            this.sponsor = sponsor;
            this.url = url;
            this.link = link;
            this.image = image;
            this.imageUrl = imageUrl;
            this.width = width;
            this.height = height;
        }
    }

    public YMailListAdView(Context context) {
        super(context);
    }

    public YMailListAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fetches the active account's YID on the first read while unset. setYID overrides it, and
     * setting null makes the next read fetch again.
     */
    @Override
    public final String getYID() {
        if (this.yid == null) {
            this.yid = ActiveAccount.getYid();
        }
        return this.yid;
    }

    @Override
    public void setYID(String yid) {
        this.yid = yid;
    }

    /**
     * Looks up child views, so it must run after the row layout has been inflated into this view.
     * Theming happens only for a ContextThemeWrapper, which applyTheme requires.
     */
    public final void bindViews(Context c, YMailListAdViewContainer.ImageLoadListener l) {
        this.adTextView = (TextView) findViewById(R.id.list_ad_text);
        this.textContainer = findViewById(R.id.list_ad_text_container);
        this.imarkView = findViewById(R.id.list_ad_imark);
        this.imarkText = (TextView) findViewById(R.id.list_ad_imark_text);
        this.imarkIcon = (ImageView) findViewById(R.id.list_ad_imark_icon);
        this.adImageView = (ImageView) findViewById(R.id.list_ad_image);
        this.listener = l;
        if (c instanceof ContextThemeWrapper) {
            applyTheme((ContextThemeWrapper) c);
        }
    }

    public void setAdImage(final String url) {
        // A null URL clears the image at once and does not notify the listener.
        if (url == null) {
            this.adImageView.setImageBitmap(null);
        } else {
            TaskRunner.execute(new TaskRunner.Task() {
                private Bitmap bitmap;

                // The result is decoded into a field so that onPostExecute can apply it. On
                // IOException the field stays null and the image is cleared.
                public final boolean doInBackground() {
                    URLConnection conn = null;
                    InputStream in = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        in = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, which also clears
                        // the image.
                        this.bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        this.bitmap = null;
                    } finally {
                        // The stream is closed before disconnect, and a failure to close is
                        // ignored so the disconnect still runs.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                // Nothing more to release for this stream.
                            }
                        }
                        if (conn != null) {
                            ((HttpURLConnection) conn).disconnect();
                        }
                    }
                    // Returns true in every case, so failure shows only as a null bitmap.
                    return true;
                }

                public final void onPostExecute() {
                    // Applies whatever bitmap was decoded, null included, before notifying the
                    // listener.
                    YMailListAdView.this.adImageView.setImageBitmap(this.bitmap);
                    if (YMailListAdView.this.listener != null) {
                        YMailListAdView.this.listener.onImageLoaded();
                    }
                }
            });
        }
    }

    public void setListener(YMailListAdViewContainer.ImageLoadListener l) {
        this.listener = l;
    }

    public final void applyTheme(ContextThemeWrapper context) {
        if (this.yid == null) {
            this.yid = ActiveAccount.getYid();
        }
        // Colors come from a resolver keyed by the account YID, so different accounts can get
        // different themes.
        ThemeAttrResolver resolver = ThemeManager.getResolver(this.yid);
        Number number = ThemeAttrUtils.resolveNumber(context, resolver, R.attr.readDateColor, 1);
        this.dateColor = number == null ? 0 : number.intValue();
        if (this.adTextView != null) {
            TextView textView = this.adTextView;
            number = ThemeAttrUtils.resolveNumber(context, resolver, R.attr.unReadTextColor, 1);
            textView.setTextColor(number == null ? 0 : number.intValue());
            // Rebuilding the existing text lets the sponsor span pick up the new dateColor.
            CharSequence text = this.adTextView.getText();
            if (!TextUtils.isEmpty(text)) {
                // Keeps the earlier separator choice: text that already contains SEPARATOR was
                // built as fitting.
                boolean containsSeparator = text.toString().contains(TextConstants.SEPARATOR);
                CharSequence buildSpannedText = buildSpannedText(this.adText, this.adSponsor, containsSeparator);
                this.adTextView.setText(buildSpannedText);
            }
        }
        // No null check here, so bindViews must have found the marker text and icon.
        TextView textView2 = this.imarkText;
        number = ThemeAttrUtils.resolveNumber(context, resolver, R.attr.yahooAdDefaultTextColor, 1);
        textView2.setTextColor(number == null ? 0 : number.intValue());
        number = ThemeAttrUtils.resolveNumber(context, resolver, R.attr.yahooAdDefaultIconColor, 1);
        this.defaultIconColor = number == null ? 0 : number.intValue();
        Drawable drawable = this.imarkIcon.getDrawable();
        int color = this.defaultIconColor;
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the color filter does not reach
            // other drawables loaded from the same resource.
            Drawable mutate = drawable.mutate();
            // A zero color removes any tint. Any other color replaces the icon's opaque pixels
            // through SRC_IN.
            if (color == 0) {
                mutate.clearColorFilter();
            } else {
                mutate.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        // The row background is a state list built from the active and default item colors.
        StateListDrawable stateListDrawable = DrawableHelper.createStateListDrawable(resolver.resolve(context, R.attr.messageItemActiveColor, 1, null), resolver.resolve(context, R.attr.messageItemDefaultColor, 1, null));
        View view = this;
        if (view != null) {
            // API 16 is JELLY_BEAN, where setBackground was added; older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
        }
        View imarkBackgroundView = this.imarkView;
        // The marker background drawable is taken from the same theme resolver.
        drawable = resolver.getImarkBackground(context);
        if (imarkBackgroundView != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                imarkBackgroundView.setBackground(drawable);
            } else {
                imarkBackgroundView.setBackgroundDrawable(drawable);
            }
        }
    }

    public final void setTextWhenLaidOut(final String text, final String sponsor) {
        if (this.textContainer != null) {
            int width = this.textContainer.getWidth();
            final int paddingRight = this.textContainer.getPaddingRight();
            // A zero width means the container has not been laid out yet, so fitting is deferred
            // to the first global layout.
            if (width == 0) {
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    public final void onGlobalLayout() {
                        // The width is read when the callback runs. If it is still zero, maxWidth
                        // is negative and the title is treated as not fitting.
                        YMailListAdView.this.setTextFitting(text, sponsor, YMailListAdView.this.textContainer.getWidth() - paddingRight);
                        ViewHelper.removeOnGlobalLayoutListener(YMailListAdView.this.textContainer, this);
                    }
                };
                View view = this.textContainer;
                if (view != null) {
                    ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.addOnGlobalLayoutListener(listener);
                        return;
                    }
                    return;
                }
                return;
            }
            // Example: a width of 600 with right padding 40 gives maxWidth 560.
            setTextFitting(text, sponsor, width - paddingRight);
        }
    }

    public final void setTextFitting(String text, String sponsor, int maxWidth) {
        if (this.adTextView != null) {
            Paint paint = this.adTextView.getPaint();
            // If paint, text or sponsor is null, nothing changes and the stored adText and
            // adSponsor stay as they were.
            if (paint != null && text != null && sponsor != null) {
                // Only the title is measured, so the sponsor does not count toward the fit.
                int adTextWidth = (int) paint.measureText(text);
                CharSequence adSpannedText;
                // Example: a title measuring 480 against 560 fits and gets SEPARATOR; one
                // measuring 600 gets a plain space.
                if (adTextWidth <= maxWidth) {
                    adSpannedText = buildSpannedText(text, sponsor, true);
                    this.adText = text;
                    this.adSponsor = sponsor;
                    this.adTextView.setText(adSpannedText);
                    return;
                }
                adSpannedText = buildSpannedText(text, sponsor, false);
                this.adText = text;
                this.adSponsor = sponsor;
                this.adTextView.setText(adSpannedText);
            }
        }
    }

    /**
     * Returns null when either part is null, and setText then shows an empty line.
     */
    private SpannableString buildSpannedText(String title, String sponsor, boolean doesFit) {
        if (title == null || sponsor == null) {
            return null;
        }
        // The separator is part of the span below, so it takes the sponsor's size and color.
        String separator = doesFit ? TextConstants.SEPARATOR : " ";
        String spannedText = new StringBuilder().append(title).append(separator).append(sponsor).toString();
        int titleLength = title.length();
        int spannedTextLength = spannedText.length();
        SpannableString spannedString = new SpannableString(spannedText);
        // Example: title "Sale", a space, then "Shop" gives "Sale Shop", with spans from 4 to 9.
        // 33 is SPAN_EXCLUSIVE_INCLUSIVE, so text appended at the end joins the span.
        spannedString.setSpan(new RelativeSizeSpan(0.85f), titleLength, spannedTextLength, 33);
        spannedString.setSpan(new ForegroundColorSpan(this.dateColor), titleLength, spannedTextLength, 33);
        return spannedString;
    }

    /**
     * True only when all six strings are non-empty and the bitmap is non-null. TextUtils.isEmpty
     * treats both null and "" as empty.
     */
    public static boolean hasAllAdFields(String title, String text, String sponsor, String url, String link, Bitmap image, String imageUrl) {
        return (TextUtils.isEmpty(title) || TextUtils.isEmpty(text) || TextUtils.isEmpty(sponsor) || TextUtils.isEmpty(url) || TextUtils.isEmpty(link) || TextUtils.isEmpty(imageUrl) || image == null) ? false : true;
    }
}
