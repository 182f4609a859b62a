package jp.co.weltalin.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 更新処理を制御するViewの基本実装
 */
public class AbstractRefreshView extends RelativeLayout {

	/** Gesture Detector */
	protected GestureDetector gestureDetector;

	/** コンテナになる Layout View */
	protected View container;

	/** 更新処理の有効・無効、true: 有効、false: 無効 */
	protected boolean refreshEnabled;

	/** 更新処理を進行する開き量の閾値 */
	protected float eventCancelThreshold;

	/** 更新処理を開始する開き量の閾値 */
	protected float eventStartThreshold;

	/** 更新処理中か否かのフラグ */
	protected boolean refreshing;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public AbstractRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Defaults: a pull must travel 20 px before it counts, and refresh is enabled.
		eventStartThreshold = 20;
		// initLayout is called at the end of this constructor, so subclass overrides run before
		// their own field initializers.
		refreshEnabled = true;

		// レイアウトを初期化する
		initLayout(context);
	}

	/**
	 * Gesture Detector を生成して返す
	 *
	 * @param context Context
	 * @return GestureDetector 生成したジェスチャー・リスナー
	 */
	public GestureDetector createGestureDetector(Context context) {
		GestureDetector.OnGestureListener lsnr = getGestureListener();
		if (lsnr == null) {
			// A null listener gives a null detector. Callers check the detector for null before
			// using it.
			return null;
		}

		return new GestureDetector(context, lsnr);
	}

	/**
	 * 更新処理を終了する
	 */
	public void stopRefreshing() {
		refreshing = false;
	}

	/**
	 * コンテナになるViewを初期化する
	 *
	 * @param context Context
	 */
	protected void initLayout(Context context) {
		container = getContainerLayout();
	}

	/**
	 * 更新処理の有効・無効を返す
	 *
	 * @return boolean true: 有効、false: 無効
	 */
	protected boolean isRefreshEnabled() {
		return refreshEnabled;
	}

	/**
	 * 更新処理中か否かを返す
	 *
	 * @return boolean true: 処理中、false: 処理中ではない
	 */
	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Gesture・リスナーを返す(派生クラスで実装)
	 *
	 * @return OnGestureListener ジェスチャー・リスナー
	 */
	public GestureDetector.OnGestureListener getGestureListener() {
		return new GestureDetector.SimpleOnGestureListener();
	}

	/**
	 * コンテナになる Viewを返す
	 *
	 * @return View
	 */
	protected View getContainerLayout() {
		// By default the view itself is the container that gets translated and margined.
		return this;
	}

	/**
	 * 開き量の処理進行に対する閾値を返す
	 *
	 * @return float 処理進行に対する開き量の閾値
	 */
	protected float getEventCancelThreshold() {
		return eventCancelThreshold;
	}

	/**
	 * 開き量の処理開始に対する閾値を返す
	 *
	 * @return float 処理開始時に対する開き量の閾値
	 */
	protected float getEventStartThreshold() {
		return eventStartThreshold;
	}

	/**
	 * GestureDetectorを返す
	 *
	 * @return GestureDetector ジェスチャー・ディテクタ
	 */
	protected GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	/**
	 * 更新処理の有効・無効を設定する
	 *
	 * @param enabled true: 有効、false: 無効
	 */
	public void setEnabledRefresh(boolean enabled) {
		refreshEnabled = enabled;
	}

	/**
	 * 開き量の閾値を設定する
	 *
	 * @param threshold 処理進行に対する開き量の閾値
	 */
	public void setEventCancelThreshold(float threshold) {
		eventCancelThreshold = threshold;
	}

	/**
	 * 開き量の閾値を設定する
	 *
	 * @param threshold 処理開始時に対する開き量の閾値
	 */
	public void setEventStartThreshold(float threshold) {
		eventStartThreshold = threshold;
	}

	/**
	 * Gesture・ディテクタを設定する
	 *
	 * @param detector Gesture ディテクタ
	 */
	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}

	/**
	 * 更新処理のフラグを設定する
	 *
	 * @param refreshing true: 更新処理中、false: 処理中ではない
	 */
	protected void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

}
