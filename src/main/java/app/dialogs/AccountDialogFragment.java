/*
 * Builds an account-bound dialog and styles it from values stored in the fragment's argument
 * Bundle by chained setters. createDialog first records the account name from the arguments, then
 * lets the base class build the dialog, then runs applyDialogStyling. That step fills optional
 * views (warning, checkbox, notes, message, extra lines, icon, bitmap, web page) from the
 * arguments and colors the title, buttons and dividers with the theme cached for the account. It
 * ends by walking the content view tree to hand the account name to every IAccountProvider view.
 * onDismiss recycles the bitmap argument and destroys the WebView.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account6.FolderModel;
import app.adapter.BaseListAdapter;
import app.dialog.BaseDialogFragment;
import app.dialog.DialogHelper;
import app.mail.util.AppUtils;
import app.mail.util.WebUtils;
import app.util.DrawableUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.TextViewUtils;
import app.util.ViewUtils;
import app.web.WebClientProvider;

import java.util.List;

import jp.co.weltalin.android.customlog.R;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeApplier;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

public class AccountDialogFragment extends BaseDialogFragment implements IAccountProvider, ViewUtils.ViewVisitor {

	/**
	 * Written only while still null (see setAccountName), and getDialogTheme looks up the theme by
	 * it, so it must be set before any styling runs.
	 */
	private String accountName;
	/**
	 * True when onCreateDialog received a saved state; hasSavedState reports it.
	 */
	private boolean restoredState;
	/**
	 * Assigned by setupWebView whenever the layout has R.id.web_view, even if no URL is loaded;
	 * cleared again on dismiss.
	 */
	protected WebView webView;

	private static final String ARG_SHOW_TITLE = "ymail:args:show_title";
	private static final String ARG_SHOW_CLOSE_BUTTON = "ymail:args:show_close_button";
	/**
	 * Holds the lines that populateListItems turns into one TextView each.
	 */
	private static final String ARG_BLOCKED_ADDRESS_LIST = "ymail:args:blocked_address_list";
	/**
	 * Read by both show overloads that take no explicit tag.
	 */
	private static final String ARG_TAG = "ymail:args:tag";

	/**
	 * Sets the texts as MessageDialogBuilder stores them: a String, a string resource id or null
	 * for none.
	 */
	public AccountDialogFragment setTexts(Object title, Object message, Object positive, Object negative, Object neutral) {
		putText("dialog:args:title", title);
		putText("dialog:args:message", message);
		putText("dialog:args:positive", positive);
		putText("dialog:args:negative", negative);
		putText("dialog:args:neutral", neutral);
		return this;
	}

	/**
	 * An Integer is stored with putInt so it keeps working as a resource id, and any other object
	 * is stored as its toString. Null removes the key so an earlier value does not linger; e.g.
	 * setTexts("Delete?", R.string.x, null, null, null) stores a string title and an int message
	 * and drops any older positive label.
	 */
	private void putText(String key, Object text) {
		Bundle args = requireArgs();
		if (text instanceof Integer) {
			args.putInt(key, (Integer) text);
		} else if (text != null) {
			args.putString(key, text.toString());
		} else {
			args.remove(key);
		}
	}

	public AccountDialogFragment setLayoutResId(int layoutResId) {
		requireArgs().putInt("dialog:args:customview", layoutResId);
		return this;
	}

	public AccountDialogFragment setLayoutId(int layoutResId) {
		return setLayoutResId(layoutResId);
	}

	/**
	 * The label of the button that closes the dialog, shown as its negative button.
	 */
	public AccountDialogFragment setCloseText(Object closeText) {
		// Writes the same key as the negative text in setTexts, so whichever call comes last wins.
		putText("dialog:args:negative", closeText);
		return this;
	}

	/**
	 * Whether a touch outside the dialog closes it.
	 */
	public AccountDialogFragment setCanceledOnTouchOutside(boolean cancelable) {
		requireArgs().putBoolean("dialog:args:cancellable", cancelable);
		return this;
	}

	public AccountDialogFragment putBoolean(String key, boolean value) {
		requireArgs().putBoolean(key, value);
		return this;
	}

	public AccountDialogFragment putScreen(String key, Screen screen) {
		requireArgs().putSerializable(key, screen);
		return this;
	}

	/**
	 * The request code becomes the dialog id.
	 */
	public AccountDialogFragment setRequestCode(int requestCode) {
		setDialogId(requestCode);
		return this;
	}

	public AccountDialogFragment setCancelableFlag(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public AccountDialogFragment putArg(String key, Object value) {
		putArgument(key, value);
		return this;
	}

	public AccountDialogFragment putIntArg(String key, int value) {
		requireArgs().putInt(key, value);
		return this;
	}

	public AccountDialogFragment putSerializableArg(String key, java.io.Serializable value) {
		requireArgs().putSerializable(key, value);
		return this;
	}

	/**
	 * The value is a string resource id that populateTextView resolves.
	 */
	public AccountDialogFragment putStringResArg(String key, int stringResId) {
		requireArgs().putInt(key, stringResId);
		return this;
	}

	public AccountDialogFragment putStringListArg(String key, List<String> values) {
		// Bundle only takes an ArrayList, so any List is copied into one; null is stored as null.
		requireArgs().putStringArrayList(key, values == null ? null : new java.util.ArrayList<>(values));
		return this;
	}

	/**
	 * The list stored by putStringListArg, or an empty list when there is none.
	 */
	public List<String> getTextArrayParam(String key) {
		Bundle args = getArguments();
		List<String> values = args == null ? null : args.getStringArrayList(key);
		// Missing arguments or a missing key both give a new empty list, never null.
		return values == null ? new java.util.ArrayList<String>() : values;
	}

	public AccountDialogFragment setShowTitle(boolean showTitle) {
		requireArgs().putBoolean(ARG_SHOW_TITLE, showTitle);
		return this;
	}

	public AccountDialogFragment setShowCloseButton(boolean showCloseButton) {
		requireArgs().putBoolean(ARG_SHOW_CLOSE_BUTTON, showCloseButton);
		return this;
	}

	/**
	 * The row layout of the dialog's folder list.
	 */
	public AccountDialogFragment setBodyLayoutResId(int itemLayoutResId) {
		requireArgs().putInt("dialog:args:list_element_view", itemLayoutResId);
		return this;
	}

	/**
	 * The names shown in the folder list; name i labels folder i given to setFolders.
	 */
	public AccountDialogFragment setFolderNames(List<String> folderNames) {
		// Copied into an ArrayList for the Bundle; the same key is read back by getItemList.
		requireArgs().putStringArrayList("dialog:args:list_data", folderNames == null ? null : new java.util.ArrayList<>(folderNames));
		return this;
	}

	/**
	 * The folders of the list, kept as the payload that Dialogs.setupFolderPicker reads back.
	 */
	public AccountDialogFragment setFolders(List<FolderModel> folders) {
		// The list is copied, so later changes to the caller's list do not reach the payload.
		setPayload(folders == null ? null : new java.util.ArrayList<>(folders));
		return this;
	}

	/**
	 * The fragment tag show(FragmentActivity) uses.
	 */
	public AccountDialogFragment setTag(String tag) {
		requireArgs().putString(ARG_TAG, tag);
		return this;
	}

	/**
	 * Shows the dialog under the tag set by setTag, else under its request code, as
	 * Dialogs.showDialogIfNotShown does.
	 */
	public void show(FragmentActivity activity) {
		Bundle args = requireArgs();
		// Without a tag the request code as text is used; e.g. request code 7 and no setTag gives
		// the tag "7".
		String tag = args.getString(ARG_TAG, String.valueOf(getRequestCode()));
		show(activity.getSupportFragmentManager(), tag);
	}

	/**
	 * Shows the dialog as a child of parent, under the same tag as show(FragmentActivity).
	 */
	public void show(Fragment parent) {
		Bundle args = requireArgs();
		show(parent, args.getString(ARG_TAG, String.valueOf(getRequestCode())));
	}

	public void show(Fragment parent, String tag) {
		show(parent.getChildFragmentManager(), tag);
	}

	/**
	 * The rows of the dialog's list, as DialogHelper reads them.
	 */
	protected List<String> getItemList() {
		Bundle args = getArguments();
		return args == null ? null : args.getStringArrayList("dialog:args:list_data");
	}

	/**
	 * Reads the same key as getItemList but as a CharSequence array; applyListDividers treats the
	 * dialog as having a list when either form is present.
	 */
	protected CharSequence[] getItemArray() {
		Bundle args = getArguments();
		return args == null ? null : args.getCharSequenceArray("dialog:args:list_data");
	}

	/**
	 * The lines listed under the message: the addresses a blocking dialog carries.
	 */
	protected List<String> getMessageLines() {
		Bundle args = getArguments();
		return args == null ? null : args.getStringArrayList(ARG_BLOCKED_ADDRESS_LIST);
	}

	/**
	 * クリーンアップ：WebViewの解放
	 */
	private void releaseWebView() {
		WebUtils.destroyWebView(webView, true);
		// Cleared so that a later dismiss does not reach the destroyed view again.
		webView = null;
	}

	/**
	 * 配置する画像を返す
	 *
	 * @return {@link Bitmap} 配置する画像
	 */
	private Bitmap getBitmapArg() {
		final Parcelable image = getParcelableArg("ymail:args:image_bitmap");
		// Null when the argument is missing or holds some other Parcelable.
		if (!(image instanceof Bitmap)) {
			return null;
		}

		return (Bitmap) image;
	}

	/**
	 * クリーンアップ：画像の解放
	 */
	private void recycleBitmapArg() {
		final Bitmap image = getBitmapArg();
		// Skips a bitmap that is already recycled, since recycle is only meant to run once.
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
	}

	/**
	 * 指定したビューに色付けを行う
	 *
	 * @param view 色付けするビュー
	 */
	private void tintView(View view) {
		// Replaces the view's whole background with a solid drawable in the horizontal divider
		// color.
		ViewUtils.setBackgroundDrawable(view, DrawableUtils.createColorDrawable((ResourceUtils.getColor(getActivity(), R.color.horizontal_divider_color))));
	}

	/**
	 * ダイアログにサブタイトルテキストを設定する
	 *
	 * @param dialog ダイアログ
	 */
	protected void populateMessage(Dialog dialog) {
		// Reads the subtitle argument, so the message view shows the subtitle text.
		populateTextView(dialog, "ymail:args:subtitle_text_resource_id", R.id.message);
	}

	/**
	 * 指定したテキストを指定したビューに設定する。
	 *
	 * @param dialog   {@link Dialog}
	 * @param argKey   引数に設定されたテキストを検索するためのキー
	 * @param labelID  テキストを設定するビューの ID
	 *
	 * @return 正常に設定された場合はビュー。そうでない場合は null。
	 */
	protected View populateTextView(final Dialog dialog, final String argKey, int labelID) {

		// Returns the view only when the dialog exists, the id names a TextView and
		// setTextFromObject reports success. Only then is the view made visible; setupCheckbox
		// uses the null result to hide its row.
		if (dialog == null) {
			return null;
		}

		// テキストを設定するコンポーネントを取得
		View view = dialog.findViewById(labelID);
		if(!(view instanceof TextView)) {
			return null;
		}

		// フラグメントの引数からテキスト指定を取得
		Object text = getArg(argKey);

		// テキストコンポーネントに値を設定
		if(!TextViewUtils.setTextFromObject((TextView)view, text)) {
			return null;
		}

		view.setVisibility(View.VISIBLE);
		return view;
	}

	protected void applyTitleColor(Dialog dialog, boolean isDarkBackground) {
		if (dialog == null) {
			return;
		}

		// With a light background the fixed list_item_primary color is used. With a dark one the
		// theme color is used only when the theme is available; otherwise the title keeps its
		// color.
		ThemeDrawables theme = getDialogTheme();
		int color;
		if (!isDarkBackground) {
			color = ResourceUtils.getColor(getActivity(), R.color.list_item_primary);
		} else {
			if (!theme.isAvailable(requireContext())) {
				return;
			}

			color = theme.getTitleColor(getActivity());
		}

		View view = dialog.findViewById(android.R.id.title);
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}

	protected void applyDialogStyling(Dialog dialog) {
		if (dialog == null) {
			return;
		}

		// Bits of this value choose the styling. Example: 5 has bit 4 set, so the title gets
		// list_item_primary; bit 2 is clear, so buttons are styled; bit 1 is set, so styleButtons
		// receives true.
		int overrideTheme = getIntArg("ymail:args:override_theme", 0);
		// When the force flag is true the title color is not touched here at all.
		if (!getBooleanArg("ymail:args:force_apply_layout_title_color", false)) {
			applyTitleColor(dialog, (overrideTheme & 4) == 0);
		}

		// ボタンのスタイルを設定
		if((overrideTheme & 2) == 0) {
			boolean isDarkBackground = (overrideTheme & 1) > 0;
			styleButtons(dialog, isDarkBackground);
		}

		// その他のビューを設定
		populateWarningText(dialog);
		setupCheckbox(dialog);
		populateNotesText(dialog);
		populateMessage(dialog);
		populateListItems(dialog);
		setupIcon(dialog);
		setupImage(dialog);
		applyListDividers(dialog);
		setupWebView(dialog);

		// タイトルがない場合の余白の調節
		adjustTitlePadding(dialog);

		// ダイアログ全体のビューにアカウント名を設定する
		ViewUtils.traverseViewTree(dialog.findViewById(android.R.id.content), this);
	}

	/**
	 * Shows or hides the dialog's hint text (android.R.id.hint).
	 */
	protected void setHintVisible(Dialog dialog, boolean visible) {
		if (dialog == null) {
			return;
		}
		ViewUtils.setVisible(dialog.findViewById(android.R.id.hint), visible);
	}

	protected void populateWarningText(Dialog dialog) {
		populateTextView(dialog, "ymail:args:warning_text", R.id.warning_message);
	}

	protected void setupWebView(Dialog dialog) {
		// Every step below needs the web view and a String URL; without either, nothing is
		// configured or loaded.
		if (dialog == null) {
			return;
		}

		webView = (WebView) dialog.findViewById(R.id.web_view);
		if (webView == null) {
			return;
		}

		final Object url = getArg("ymail:args:webview_url");
		if (!(url instanceof String)) {
			return;
		}

		// Settings are applied before loadUrl so they already hold for the first page load.
		configureWebSettings();

		Activity activity = getActivity();
		// A WebView client is set only when the host activity implements WebClientProvider.
		if ((activity instanceof WebClientProvider)) {
			webView.setWebViewClient(((WebClientProvider) activity).getWebViewClient());
		}

		WebUtils.enableSoftwareLayer(webView);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.loadUrl((String) url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void configureWebSettings() {
		// Needs webView to be non-null; setupWebView calls it only after that check.
		WebSettings settings = webView.getSettings();

		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);

		// ユーザーエージェントに付加する文字列
		String userAgentAddString = "/dialog";

		settings.setJavaScriptEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		settings.setSaveFormData(true);

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setDatabaseEnabled(true);

		// DOM Storage を有効にする
		settings.setDomStorageEnabled(true);

		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// ユーザーエージェント
		settings.setUserAgentString(WebUtils.buildUserAgent(getActivity().getApplicationContext()) + userAgentAddString);
	}

	@Override
	protected Dialog createDialog(Activity activity, Bundle args, Bundle savedState) {
		// Done before the dialog is built because getDialogTheme, used during styling, looks up
		// the theme by this name.
		setAccountName(AppUtils.getAccountNameFromBundle(args));

		Dialog dialog = super.createDialog(activity, args, savedState);

		applyDialogStyling(dialog);

		return dialog;
	}

	/**
	 * アカウント名を返す
	 *
	 * @return {@link String} アカウント名
	 */
	@Override
	public String getAccountName() {
		return accountName;
	}

	// スマホ：ダイアログの枠とコンテンツの間に余白を持たせるようパディングをつける

	/**
	 * ダイアログのコンテンツに対し、ダイアログの自枠から内部パディングする。
	 *
	 * @param dialog {@link Dialog}
	 */
	protected void applyInsetBackground(Dialog dialog) {
		// タブレットのときは何もしない
		if (isTablet()) {
			return;
		}

		// Insets only the top and bottom of the widget frame's existing background, on phones
		// only.
		if (dialog == null) {
			return;
		}

		View content = dialog.findViewById(android.R.id.widget_frame);
		if (content == null) {
			return;
		}

		// 既に InsetDrawable の場合は何もしない
		Drawable backgroundDrawable = content.getBackground();
		// An existing InsetDrawable means the inset was already applied, so a second call does not
		// nest another one.
		if (backgroundDrawable instanceof InsetDrawable) {
			return;
		}

		int padding = 0;
		Context context = getActivity();
		if (context != null) {
			Resources resources = context.getResources();
			if (resources != null) {
				padding = resources.getDimensionPixelSize(R.dimen.dialog_content_padding);
			}
		}

		// Falls back to 20 pixels when there is no activity or the dimension resolves to 0.
		if (padding == 0) {
			padding = 20;
		}

		ViewUtils.setBackgroundDrawable(content, new InsetDrawable(backgroundDrawable, 0, padding, 0, padding));
	}

	protected void adjustTitlePadding(Dialog dialog) {
		// スマホの場合、コンテンツの周りに余白を持たせる
		applyInsetBackground(dialog);
		// ARG_SHOW_TITLE defaults to true; only an explicit false hides the title.
		if (!getBooleanArg(ARG_SHOW_TITLE, true)) {
			ViewUtils.setVisibility(dialog.findViewById(android.R.id.title), View.GONE);
		}

		// タイトルが非表示の場合のみ処理する
		final View title = dialog.findViewById(android.R.id.title);
		// Continues only when a title view exists and is hidden or gone.
		if (title == null || title.getVisibility() == View.VISIBLE) {
			return;
		}

		// メッセージが表示されていて上のパディングが0のときのみ処理する
		View message = dialog.findViewById(android.R.id.message);
		// Only a visible message whose top padding is exactly 0 is adjusted.
		if (message == null || message.getVisibility() != View.VISIBLE ||
			message.getPaddingTop() != 0) {
			return;
		}

		// タイトルがない場合、上のパディングを底辺のパディングと同じにする
		int paddingBottom = message.getPaddingBottom();
		// E.g. a message with bottom padding 16 px and top 0 ends with 16 px at both top and
		// bottom.
		message.setPadding(message.getPaddingLeft(), paddingBottom, message.getPaddingRight(), paddingBottom);
	}

	/**
	 * テーマに応じてビューを表示する
	 *
	 * @param dialog      {@link Dialog}
	 * @param primaryId   テーマに関係なくビジビリティを見るビュー
	 * @param secondaryId primary が表示されているときのみ表示するビューのID
	 * @param isThemed    ダイアログにテーマが適用されているか
	 *
	 * @return {@link View}
	 */
	protected View findVisibleView(Dialog dialog, int primaryId, int secondaryId, boolean isThemed) {
		// Returns primary when it is visible or is a TextView with text; in that case the
		// secondary view, if an id over 0 is given, is made visible and, for a themed dialog,
		// tinted. Every other case returns null.
		if (dialog == null) {
			return null;
		}

		// コンテキストの取得
		Context context = getActivity();
		if (context == null) {
			return null;
		}

		// リソースの取得
		Resources resources = context.getResources();
		if (resources == null) {
			return null;
		}

		View primary = dialog.findViewById(primaryId);
		if (primary == null) {
			return null;
		}

		// プライマリのビューが表示されているかテキストを持つ場合のみ処理する
		if (primary.getVisibility() == View.VISIBLE || (primary instanceof TextView && !TextUtils.isEmpty(((TextView) primary).getText()))) {

			// セカンダリのビューを表示設定にする
			if (secondaryId > 0) {
				View secondary = dialog.findViewById(secondaryId);

				if (isThemed) {
					tintView(secondary);
				}

				ViewUtils.setVisibility(secondary, View.VISIBLE);
			}

			return primary;
		}

		return null;
	}

	@Override
	protected void updateDialogSize() {
		// The max width argument defaults to -1 when absent and is passed as is to DialogHelper.
		int maxWidth = getIntArg("ymail:args:max_width", -1);
		DialogHelper.applyDialogSize(this, isTablet(), maxWidth, -1);
	}

	/**
	 * ダイアログに適用されるテーマを返す
	 *
	 * @return {@link ThemeDrawables} テーマ
	 */
	public ThemeDrawables getDialogTheme() {
		// Depends on the account name, so the result differs before and after setAccountName.
		return YMailDynamicThemeUtils.getCachedTheme(getAccountName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(jp.co.weltalin.android.customlog.R.style.User_Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Recorded before super.onCreateDialog so hasSavedState is already right while the dialog
		// is built and styled.
		this.restoredState = savedInstanceState != null;

		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Resources are released after the base dismissal.
		super.onDismiss(dialog);

		// 使い終わった画像の解放
		recycleBitmapArg();

		// WebView の解放
		releaseWebView();
	}

	@Override
	public void onViewTreeTraverse(View v) {
		// Visitor callback from the traversal in applyDialogStyling; only IAccountProvider views
		// receive the account name.
		if (v instanceof IAccountProvider) {
			((IAccountProvider) v).setAccountName(getAccountName());
		}
	}

	/**
	 * ダイアログが保存された状態から作成されたかどうかを返す。
	 *
	 * @return {@code true}: 保存された状態から作成されたとき。そうでない場合は {@code false}。
	 */
	public boolean hasSavedState() {
		return restoredState;
	}

	/**
	 * Whether the view with the given id in the dialog is a checked Checkable; false without a
	 * dialog or such a view.
	 */
	public boolean isViewChecked(Dialog dialog, int viewId) {
		View view = dialog == null ? null : dialog.findViewById(viewId);
		// False when there is no dialog, no view with that id, or a view that is not Checkable.
		return view instanceof Checkable && ((Checkable) view).isChecked();
	}

	@Override
	public <E> ArrayAdapter<E> createListAdapter(Context context, int resourceId, List<E> items) {
		// Captured once when the adapter is made; if it is null, no row gets the theme background.
		final FragmentActivity activity = getActivity();

		// Rows are bound to android.R.id.text1 in the given layout; each bound row that is an
		// IAccountProvider gets the account name, and each row view gets the theme avatar drawable
		// as its background.
		BaseListAdapter<E> adapter = new BaseListAdapter<E>(context, resourceId, android.R.id.text1) {
			@Override
			protected void bindView(Checkable view, int position) {
				super.bindView(view, position);

				if (view instanceof IAccountProvider) {
					((IAccountProvider) view).setAccountName(getAccountName());
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				if (activity != null) {
					ViewUtils.setBackgroundDrawable(view, getDialogTheme().getAvatarDrawable(activity));
				}

				return view;
			}
		};

		// The selected row comes from the selected-index argument, or INVALID_POSITION when none
		// is set.
		adapter.setSelectedIndex(getIntArg("ymail:args:selected_index", AdapterView.INVALID_POSITION));

		return adapter;
	}

	/**
	 * 配置する画像を表示する。
	 *
	 * @param dialog ダイアログ
	 */
	protected void setupImage(Dialog dialog) {

		// 画像を取得
		Bitmap image = getBitmapArg();
		// Shown only when a Bitmap argument exists and the layout has an ImageView with
		// R.id.imageBox.
		if (image == null) {
			return;
		}

		// 表示先の画像ビューを取得
		View view = dialog.findViewById(R.id.imageBox);
		if (!(view instanceof ImageView)) {
			return;
		}

		// 表示
		ImageView imageView = (ImageView) view;
		imageView.setImageBitmap(image);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setAccountName(String accountName) {
		// Only set the account name once
		if (this.accountName == null) {
			this.accountName = accountName;
		}
	}

	/**
	 * ダイアログの閉じるボタンのスタイリングを行う
	 *
	 * @param dialog                ダイアログ
	 * @param isApplyOriginalTheme  元にあるテーマを適用するかどうか
	 */
	protected void styleDismissButton(Dialog dialog, boolean isApplyOriginalTheme) {

		if (dialog == null) {
			return;
		}

		final View primary = dialog.findViewById(R.id.dialog_dismiss);
		// When ARG_SHOW_CLOSE_BUTTON is false the dismiss button's visibility is left as the
		// layout has it.
		if (!getBooleanArg(ARG_SHOW_CLOSE_BUTTON, true)) {
			return;
		}
		// With the original theme the button is tinted and shown; otherwise it is shown only when
		// the dialog context is a ContextThemeWrapper with a non-zero theme color.
		if (isApplyOriginalTheme) {
			tintView(primary);
		} else {
			// テーマ付きのコンテキストでない場合は表示しない
			final Context context = dialog.getContext();
			if (!(context instanceof ContextThemeWrapper)) {
				return;
			}
			// テーマの値が取得できない場合は表示しない
			final int themeColor = ThemeApplier.getThemeColor((ContextThemeWrapper) context);
			if (themeColor == 0) {
				return;
			}
		}
		ViewUtils.setVisibility(primary, View.VISIBLE);
	}

	protected void setupCheckbox(Dialog dialog) {
		// チェックボックス文字列を設定
		View checkbox = populateTextView(dialog, "ymail:args:checkbox_text", android.R.id.checkbox);
		if (checkbox != null) {
			// チェックボックスとテキストの間隔を詰める
			checkbox.setPadding(
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10,
							ScreenUtils.getDisplayMetrics(checkbox.getContext())),
					checkbox.getPaddingTop(),
					checkbox.getPaddingRight(),
					checkbox.getPaddingBottom());
		}
		// The checkbox row is shown exactly when the checkbox text was set.
		ViewUtils.setVisible(dialog.findViewById(R.id.dialog_checkbox_layout), checkbox != null);
	}

	/**
	 * ダイアログのボタンを設定する
	 *
	 * @param dialog                ダイアログ
	 * @param isApplyOriginalTheme  元にあるテーマを適用するかどうか
	 */
	protected void styleButtons(Dialog dialog, boolean isApplyOriginalTheme) {

		// Spacers appear only between visible buttons. Example: with only button2 and button3
		// visible, button2 gets no spacer because button1 is null, and button3 shows
		// alert_button_space_01 because button2 is visible.
		FragmentActivity activity = getActivity();

		// 表示されているボタンの間のスペースを表示する
		View button1 = findVisibleView(dialog, android.R.id.button1, 0, isApplyOriginalTheme);
		View button2 = findVisibleView(dialog, android.R.id.button2, button1 != null ? R.id.alert_button_space_02 : 0, isApplyOriginalTheme);
		View button3 = findVisibleView(dialog, android.R.id.button3, button2 != null || button1 != null ? R.id.alert_button_space_01 : 0, isApplyOriginalTheme);

		// ボタンの色付け
		ThemeDrawables theme = getDialogTheme();
		// Button1 gets the banner drawable and nav color, while button2 and button3 share the
		// toggle drawable and panel color; the casts rely on the buttons being TextViews.
		if (button1 != null) {
			ViewUtils.setBackgroundDrawable(button1, theme.getBannerDrawable(activity, isApplyOriginalTheme));
			((TextView) button1).setTextColor(theme.getNavColor(activity, isApplyOriginalTheme));
		}
		if (button2 != null) {
			ViewUtils.setBackgroundDrawable(button2, theme.getToggleDrawable(activity, isApplyOriginalTheme));
			((TextView) button2).setTextColor(theme.getPanelColor(activity, isApplyOriginalTheme));
		}

		if (button3 != null) {
			ViewUtils.setBackgroundDrawable(button3, theme.getToggleDrawable(activity, isApplyOriginalTheme));
			((TextView) button3).setTextColor(theme.getPanelColor(activity, isApplyOriginalTheme));
		}

		styleDismissButton(dialog, isApplyOriginalTheme);
	}

	protected void setupIcon(Dialog dialog) {

		int resourceID = getIntArg("ymail:args:image_resource_id", 0);
		// Zero or a negative id means no icon.
		if (resourceID <= 0) {
			return;
		}

		View view = dialog.findViewById(android.R.id.icon);
		if (!(view instanceof ImageView)){
			return;
		}

		ImageView image = (ImageView) view;
		image.setImageResource(resourceID);
		image.setVisibility(View.VISIBLE);
	}

	/**
	 * リスト区切り線の設定
	 *
	 * @param dialog {@link Dialog}
	 */
	protected void applyListDividers(Dialog dialog) {
		// アクティビティを取得
		Activity activity = getActivity();

		// テーマが適用されていない場合は終了
		Context context = requireContext();
		// Dividers are themed only when the account theme is available and the dialog has list
		// data in either form.
		if (!getDialogTheme().isAvailable(context)) {
			return;
		}

		// リストを持っている場合のみ区切り線を設定
		if (getItemList() == null && getItemArray() == null) {
			return;
		}

		View view = dialog.findViewById(android.R.id.list);
		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			// ListView.setDivider resets the height to the drawable's intrinsic height, so the
			// previous height is saved and restored.
			int height = listView.getDividerHeight();
			listView.setDivider(getDialogTheme().getDividerDrawable(activity));
			listView.setDividerHeight(height);
		}

		View frame = dialog.findViewById(android.R.id.widget_frame);
		if (frame instanceof ViewGroup) {
			// The divider drawable also goes on the view in the widget frame whose tag equals the
			// list divider tag string.
			ViewUtils.setBackgroundDrawable(frame.findViewWithTag(ResourceUtils.getString(frame.getContext(), R.string.list_divider_tag)), getDialogTheme().getDividerDrawable(activity));
		}
	}

	protected void populateNotesText(Dialog dialog) {
		populateTextView(dialog, "ymail:args:notes_text", android.R.id.text2);
	}

	protected void populateListItems(Dialog dialog) {
		// すべての行を取得
		List<String> lines = getMessageLines();
		if (lines == null) {
			return;
		}

		// 親となるビューを取得
		final LinearLayout layout = dialog.findViewById(R.id.items);
		Resources resources = getResources();

		// 各要素からテキストビューを作成
		for (String line : lines) {
			TextView item = new TextView(getActivity());
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Left padding is the content padding and bottom padding is the item margin, both in
			// pixels.
			item.setPadding(resources.getDimensionPixelSize(R.dimen.dialog_content_padding), 0, 0, resources.getDimensionPixelSize(R.dimen.dialog_item_bottom_margin));

			item.setText(line);
			// The unit is PX because getDimensionPixelSize has already converted the font size to
			// pixels.
			item.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.dialog_message_font_size));
			item.setTextColor(resources.getColor(R.color.dialog_message_color));

			// 子ビューとして追加
			layout.addView(item);
		}
	}
}
