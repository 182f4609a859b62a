/*
 * Turns a downward drag at the top of a list into a pull-to-refresh gesture: the list's touch,
 * click and long-click events are routed here, a drag that starts with the first row fully visible
 * moves the container by a TranslateAnimation, and on release it either starts a refresh or slides
 * back. handleDown arms tracking, onPullMove turns finger travel into pullOffset, and handleUp
 * compares pullOffset with the cancel threshold. pullOffset holds the target of the last
 * animation, and every new animation starts from it. The list and pull view come from subclasses
 * and are fetched lazily in onLayout, so methods guard against null. An optional
 * PullToRefreshListener sees each touch first and can veto a refresh.
 */
package jp.co.weltalin.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * プルダウンで更新を行うViewの基本実装
 *
 * @param <L> ListViewクラス。具象クラスで実装されたAbsListViewクラスを指す
 * @param <P> プルダウン時に表示するViewクラス。具象クラスで実装されたViewを指す
 */
public abstract class AbstractPullToRefreshView<L extends AbsListView, P extends View> extends AbstractRefreshView
	implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * プルダウン更新を処理するコールバックリスナー。
	 * このリスナーを登録することにより、プルダウンの状態をアプリケーション側から制御できる。
	 */
	public interface PullToRefreshListener extends AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {

		/**
		 * 更新処理を開始する
		 *
		 * @return true: 更新処理を開始、false: 更新処理を行わない
		 */
		public boolean onStartRefresh();

		/**
		 * プルダウンの状態を通知する
		 *
		 * @param pullViewHeight プルダウンの開き量
		 * @param pullViewMaxHeight 更新処理を発動するプルダウンの開き量
		 */
		public void onPullProgress(float pullViewHeight, float pullViewMaxHeight);

		/**
		 * プルダウンの操作が終了したことを通知する
		 */
		public void onPullEnd();

		/**
		 * プルリリースを行ったことを通知する
		 *
		 * @param itemLongClicked 長押しリスナーが発火している場合はtrue
		 */
		public void onTouchRelease(boolean itemLongClicked);

		/** 最後にクリックされたアイテムがダブルタップされたことを通知する */
		public void onItemTapped(int position);
	}

	/** ListView */
	protected L listView;

	/** プルダウンView */
	protected P pullView;

	/** プルダウンリスナー */
	protected PullToRefreshListener pullListener;

	/** タッチダウン時にプルダウン操作を追跡しているか否かのフラグ */
	protected boolean pullTracking;

	/** プルダウンしているか否かのフラグ */
	protected boolean pulling;

	/** プルダウンViewの開き量 */
	protected float pullOffset;

	/** プルダウンViewの開き量の上限値(プルダウンViewの高さに対する倍率) */
	protected float pullLimitRatio = 4f;

	/** プルダウン開始時のタッチイベントのY座標 */
	protected float touchStartY;

	/** ListViewの選択背景 */
	protected Drawable savedSelector;

	/** ListViewにロングクリックイベントが発生したか否かを表すフラグ */
	protected boolean longClicked;

	/** タッチムーブでプルダウンViewを動かしたか否かを表すフラグ */
	protected boolean refreshPending;

	/** 最後にクリックされたアイテムのポジション */
	protected int lastClickedPosition;

	/**
	 * コンストラクタ
	 *
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public AbstractPullToRefreshView(Context context, AttributeSet attrs) {
		// The superclass constructor calls initLayout, so the override below runs here, before any
		// subclass field initializers.
		super(context, attrs);
	}

	/**
	 * ListViewをプルダウンViewの高さまで開くアニメーションを実行する
	 */
	protected void animateToRefresh() {
		// Opens to exactly the pull view height over 500 ms; when it ends, updatePullAnimation
		// sees that height and holds the container there.
		animatePull(getPullViewHeight(), 500);
	}

	/**
	 * ListViewのプルダウン・アニメーションを更新する
	 *
	 * プルダウンがリフレッシュ位置にある場合は、その位置に留めるアニメーションを繰り返し実行する
	 * プルダウン位置を元に戻す場合は、アニメーションを終了する
	 *
	 * @param limitHeight プルダウン位置
	 */
	protected void updatePullAnimation(float limitHeight) {
		// Called from each pull animation's end listener with that animation's target. At the pull
		// view height, a zero-length translation at pullOffset repeats forever so the container
		// stays open while refreshing; at 0 all animations are cleared; any other target keeps the
		// fill-after position.
		if (container != null && limitHeight == getPullViewHeight()) {
			Animation anim = new TranslateAnimation(0, 0, pullOffset, pullOffset);
			anim.setRepeatCount(TranslateAnimation.INFINITE);
			container.startAnimation(anim);
		} else if (limitHeight == 0) {
			if (container != null) {
				container.clearAnimation();
			}
			if (pullView != null) {
				pullView.clearAnimation();
			}
		}
	}

	/**
	 * ListViewのプルダウン方向の開き具合を変更する
	 *
	 * @param offset オフセット量
	 */
	protected void animatePullTo(float offset) {
		// Zero duration, so each move event jumps the container straight to the finger position.
		animatePull(offset, 0);
	}

	/**
	 * 更新処理を終了する
	 */
	@Override
	public void stopRefreshing() {
		super.stopRefreshing();
		// resetPull slides back to 0 and clears pulling; unlike finishPull, no onPullEnd is sent.
		resetPull();
	}

	/**
	 * レイアウト生成を初期化する
	 *
	 * @param context Context
	 */
	@Override
	protected void initLayout(Context context) {
		super.initLayout(context);
		// Until this runs, gestureDetector is null and onTouch cannot forward events to the
		// double-tap listener below.
		setGestureDetector(createGestureDetector(context));
	}

	/**
	 * ListViewのマージンのオフセット量を設定する
	 */
	public void adjustTopMargin() {
		if (container == null) {
			return;
		}
		// マージンを変更する
		ViewGroup.LayoutParams paramsTemp = container.getLayoutParams();
		if (!(paramsTemp instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)paramsTemp;
		// Shifts the container up by the pull view height, so translating it down by that height
		// (the refresh position) returns it to its laid-out place; e.g. height 120 gives margin
		// -120.
		int newTopMargin = -getPullViewHeight();
		// setLayoutParams requests a new layout and this runs on every onMeasure, so it is only
		// written when the value changes.
		if (params.topMargin != newTopMargin) {
			params.topMargin = newTopMargin;
			container.setLayoutParams(paramsTemp);
		}
	}

	/**
	 * Derives the release threshold as 1.5 times the pull view height and caches it; e.g. height
	 * 80 gives 120. While the height is still 0 the stored value is 0, so it is recomputed on the
	 * next call.
	 */
	protected float getEventCancelThreshold() {
		float thres = super.getEventCancelThreshold();
		if (thres != 0) {
			return thres;
		}
		thres = getPullViewHeight() * 1.5f;
		setEventCancelThreshold(thres);
		return thres;
	}

	/**
	 * ジェスチャー・リスナーを返す
	 * @return OnGestureListener ジェスチャー・リスナー
	 */
	public GestureDetector.OnGestureListener getGestureListener() {
		return new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				// Only double taps that land on a visible row are reported.
				if (pullListener == null || isEventOutsideList(event)) {
					return super.onDoubleTapEvent(event);
				}

				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					int position = getPositionAt(event);
					// The second tap must land on the row onItemClick last stored, so taps on two
					// different rows are ignored.
					if (position == lastClickedPosition) {
						pullListener.onItemTapped(lastClickedPosition);
					}
				}
				return super.onDoubleTapEvent(event);
			}

		};
	}

	/**
	 * プルダウンするViewの高さを返す
	 * @return int プルダウンViewの高さ
	 */
	public int getPullViewHeight() {
		// Returns 0 before onLayout fetches the pull view or after clearPullView, which makes the
		// margin, threshold and pull limit 0 as well.
		return pullView != null ? pullView.getHeight() : 0;
	}

	/**
	 * ListViewのプルダウン・アニメーションを実行する
	 *
	 * @param offset プルダウン量
	 * @param duration プルダウンするまでの時間
	 */
	protected void animatePull(float offset, int duration) {
		if (container == null) {
			return;
		}

		Animation anim = createPullAnimation(offset, duration);
		if (anim == null) {
			return;
		}
		container.startAnimation(anim);
	}

	/**
	 * プルダウン・アニメーションを生成する
	 *
	 * @param offset プルダウン量
	 * @param duration アニメーションの時間
	 * @return Animation 生成したアニメーション
	 */
	protected Animation createPullAnimation(float offset, int duration) {
		// Starts from the previous target and records the new one at once, so a move during a
		// running animation begins where the last one was headed, not at its current frame.
		Animation anim = createTranslateAnimation(pullOffset, offset, duration);
		pullOffset = offset;
		anim.setAnimationListener(createAnimationListener(offset));
		return anim;
	}

	/**
	 * 移動アニメーションを生成する
	 *
	 * @param startOffset アニメーション・スタート時のプルダウン量
	 * @param toOffset アニメーション・終了時のプルダウン量
	 * @param duration アニメーションの時間
	 * @return Animation 生成したアニメーション
	 */
	protected Animation createTranslateAnimation(float startOffset, float toOffset, int duration) {
		Animation anim = new TranslateAnimation(0, 0, startOffset, toOffset);
		anim.setDuration(duration);
		anim.setFillEnabled(true);
		// A TranslateAnimation moves only the drawing, so fill-after is needed to keep the
		// container at the end offset.
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * プルダウン状態をリセットする
	 */
	protected void finishPull() {
		resetPull();
		if (pullListener != null) {
			// Unlike stopRefreshing, this also tells the listener the gesture is over.
			pullListener.onPullEnd();
		}
	}

	/**
	 * プルダウン・イベントが発生したViewの位置を返す
	 * @param event MotionEvent
	 * @return int Viewの位置(Viewが存在しない場合は、-1が返る)
	 */
	protected int getPositionAt(MotionEvent event) {
		int position = -1;
		if (event == null || listView == null) {
			return position;
		}

		View firstView = listView.getChildAt(0);
		if (firstView == null) {
			return position;
		}
		// Assumes every row is as tall as the first visible child.
		int itemHeight = getViewHeight(firstView);
		// Guards the division below before rows have been laid out.
		if (itemHeight == 0) {
			return position;
		}
		int offsetY = (int)event.getY() - firstView.getTop();
		// E.g. first child top -30, height 100, touch y 250: offset 280, so 2 rows below the first
		// visible position.
		int offsetItem = offsetY / itemHeight;
		position = listView.getFirstVisiblePosition() + offsetItem;
		return position;
	}

	/**
	 * Viewの高さを返す
	 *
	 * @param view View
	 * @return int Viewの高さ
	 */
	protected int getViewHeight(View view) {
		if (view == null) {
			return 0;
		}
		return view.getHeight();
	}

	/**
	 * プルダウン量アニメーションのリスナーを生成する
	 *
	 * @param pullHeight プルダウン量
	 * @return AnimationListener 生成したアニメーション・リスナー
	 */
	protected Animation.AnimationListener createAnimationListener(final float pullHeight) {

		Animation.AnimationListener animeLs = new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// pullHeight is the target captured when the animation was created.
				updatePullAnimation(pullHeight);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		};

		return animeLs;
	}

	protected float getPullDistance(float newY, float pullViewHeight) {
		// The pull only grows after the finger has travelled one pull view height; e.g. height 100
		// and travel 250 give 150.
		return newY - pullViewHeight;
	}

	/**
	 * ListViewのアイテムがクリックされた場合のハンドリング
	 *
	 * AdapterView.OnItemClickListerを実装している場合は、コールバックする。
	 * プルダウン⇔開放連続操作時に、ListViewのアイテムを誤って選択するのを避けるために、
	 * プルダウン操作時はクリックイベントを発火しない。
	 *
	 * @param parent 親AdapterView
	 * @param view AdapterView
	 * @param position	アイテムの位置
	 * @param id アイテムのID
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stored before the pulling check so onDoubleTapEvent can compare against it even when the
		// click is suppressed.
		lastClickedPosition = position;
		if (!pulling && pullListener != null) {
			pullListener.onItemClick(parent, view, position, id);
		}
	}

	/**
	 * ListViewのアイテムの長押しハンドリング
	 *
	 * AdapterView.OnItemLongClickListernerを実装していれば、
	 * これをコールバックする。
	 * プルダウン操作時の挙動にあわせるため、本メソッドもプルダウン操作時は
	 * イベントを発火しない。
	 *
	 * @param parent 親AdapterView
	 * @param view AdapterView
	 * @param position	アイテムの位置
	 * @param id アイテムのID
	 * @return true:ロングクリックイベント成功、false:ロングクリックイベント失敗
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// longClicked then makes handleMove refuse to start a pull for the rest of this touch.
		if (!isRefreshing() && view != null) {
			longClicked = true;
			if (!pulling && pullListener != null) {
				pullListener.onItemLongClick(parent, view, position, id);
			}
		}
		// Consumed in every case, so no item click follows the long press.
		return true;
	}

	/**
	 * このViewのレイアウトを実行する。各ViewにListener等を登録する。
	 *
	 * @param changed 変更があればtrue
	 * @param l 左座標
	 * @param t 上座標
	 * @param r 右座標
	 * @param b 底座標
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Fetched once; registering this view as the list's listeners sends all its touches and
		// clicks here. The selector is saved so handleUp can restore it after a pull hides it.
		if (listView == null) {
			listView = getListView();
			if (listView != null) {
				listView.setOnTouchListener(this);
				listView.setOnItemLongClickListener(this);
				listView.setOnItemClickListener(this);
				savedSelector = listView.getSelector();
			}
		}
		if (pullView == null) {
			pullView = getPullView();
		}
	}

	/**
	 * 計測後にトップマージンを調整する
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		adjustTopMargin();
	}

	/**
	 * タッチダウン・タッチムーブ・タッチアップ・タッチキャンセルイベントをフックする
	 *
	 * @param v ListView
	 * @param event ムーブイベントリスナーからのMotionEvent
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v == null || event == null) {
			return true;
		}

		// When the listener consumes an event, none of the pull handling runs for it, including
		// the cleanup on release.
		if (pullListener != null) {
			if (pullListener.onTouch(v, event)) {
				return true;
			}
		}

		// In this class handleDown, handleUp and handleCancel return false, so those events reach
		// the gesture detector; a handled move returns true, which keeps the list from scrolling
		// during a pull.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (handleDown(event)) {
					return false;
				}
				// リストビューのダブルタップ・リスナーイベントに通知する
				break;

			case MotionEvent.ACTION_UP:
				if (handleUp(event)) {
					return false;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (handleMove(event)) {
					return true;
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				if (handleCancel(event)) {
					return false;
				}
				break;

			default:
				break;
		}
		GestureDetector gestureDetector = getGestureDetector();
		if (gestureDetector != null) {
			// The detector's result becomes the return value; true stops the list's own handling
			// of the event.
			return gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * プルダウンをリセットする
	 */
	protected void resetPull() {
		// updatePullAnimation clears the animations once this reaches 0.
		animatePull(0, 500);
		pulling = false;
	}

	/**
	 * 指定したオブジェクトが ListView 内かチェックする
	 *
	 * @param event MotionEvent
	 * @return true：ListView外
	 */
	protected boolean isEventOutsideList(MotionEvent event) {
		if (listView == null) {
			return true;
		}
		int position = getPositionAt(event);
		// A position past the last visible one means the touch is below the last row.
		if (position == -1 || position > listView.getLastVisiblePosition()) {
			return true;
		}
		return false;
	}

	/**
	 * プルダウンしているか否かを返す
	 *
	 * @return プルダウンしていればtrue
	 */
	public boolean isPulling() {
		return pulling;
	}

	/**
	 * 移動量からプルダウン量を求め、0から上限値の範囲に収めて反映する
	 *
	 * @param newY タッチ開始位置からの移動量
	 */
	protected void updatePull(float newY) {
		float pullViewHeight = getPullViewHeight();
		float offset = getPullDistance(newY, pullViewHeight);
		float limitHeight = pullViewHeight * pullLimitRatio;
		// Clamps to 0..height*pullLimitRatio; e.g. height 100, ratio 4: travel 650 gives 550, cut
		// to 400; travel 60 gives -40, raised to 0.
		if (offset > limitHeight) {
			offset = limitHeight;
		}
		if (offset < 0) {
			offset = 0;
		}
		animatePullTo(offset);
	}

	/**
	 * タッチムーブイベントを処理する
	 *
	 * @param event MotionEvent
	 * @return タッチムーブイベントを処理すればtrue
	 */
	protected boolean onPullMove(MotionEvent event) {
		if (!pullTracking || event == null) {
			return false;
		}
		// Raw Y is screen-relative, like touchStartY, so list movement does not change the
		// distance.
		float distanceY = event.getRawY() - touchStartY;
		// Back inside the start threshold (20 by default) a moved container snaps to 0, and the
		// move is still consumed if a pull was in progress.
		if (distanceY <= getEventStartThreshold()) {
			if (refreshPending) {
				animatePullTo(0);
				refreshPending = false;
			}
			return pulling;
		}
		// ListView操作時、ロングクリックイベントを殺す
		if (listView != null) {
			// Past the threshold, long presses are cancelled and the row highlight made
			// transparent; handleUp restores both.
			listView.setLongClickable(false);
			listView.cancelLongPress();
			if (savedSelector != null) {
				listView.setSelector(android.R.color.transparent);
			}
		}
		pulling = true;
		refreshPending = true;
		updatePull(distanceY);
		if (pullListener != null) {
			// Reports the clamped offset against the release threshold, e.g. 90 of 120.
			pullListener.onPullProgress(pullOffset, getEventCancelThreshold());
		}
		return true;
	}

	/** タッチイベントキャンセルハンドリング */
	protected boolean handleCancel(MotionEvent e) {
		finishPull();
		return false;
	}

	/** タッチ・ダウンイベント・ハンドリング */
	protected boolean handleDown(MotionEvent e) {
		// プルダウンの開始準備
		pullTracking = false;
		if (isRefreshEnabled() && !isRefreshing()) {
			// Tracking is armed only when the list is at its very top, the first row at position 0
			// with its top not above the padding; otherwise moves scroll the list normally.
			if (listView != null && listView.getFirstVisiblePosition() == 0) {
				View firstVisibleView = listView.getChildAt(0);
				if (firstVisibleView != null && firstVisibleView.getTop() >= listView.getPaddingTop()) {
					pullTracking = true;
					touchStartY = (int)e.getRawY();
				}
			}
		}
		return false;
	}

	/** タッチ・ムーブイベント・ハンドリング */
	protected boolean handleMove(MotionEvent e) {
		// A long press that fired before any pull began blocks pulling; once pulling, a later long
		// press does not stop it.
		return isRefreshEnabled() && !(longClicked && !pulling) && onPullMove(e);
	}

	/** タッチ・アップイベント・ハンドリング */
	protected boolean handleUp(MotionEvent e) {
		// Restored first, so every release re-enables long clicks and the selector, even during a
		// refresh.
		if (listView != null) {
			listView.setLongClickable(true);
			if (savedSelector != null) {
				listView.setSelector(savedSelector);
			}
		}

		if (isRefreshing()) {
			// During a refresh a release just returns the container to the refresh position.
			showPullView();
			return false;
		}

		// A release counts when it lands outside the rows or the touch began as an armed pull; a
		// refresh starts only above the threshold, e.g. 130 over 120, unless the listener vetoes
		// it.
		boolean isOutsideList = isEventOutsideList(e) || pullTracking;
		pullTracking = false;
		if (pullOffset > getEventCancelThreshold() && isOutsideList) {
			if (pullListener != null && !pullListener.onStartRefresh()) {
				finishPull();
				longClicked = false;
				return false;
			}
			setRefreshing(true);
			animateToRefresh();
		} else {
			// Below the threshold a pull slides back and notifies the listener; a touch that never
			// pulled is reported through onTouchRelease.
			if (pulling) {
				if (isOutsideList) {
					finishPull();
				}
			} else if (pullListener != null) {
				pullListener.onTouchRelease(longClicked);
			}
		}

		longClicked = false;
		return false;
	}

	/**
	 * プルダウンViewを表示する
	 */
	protected void showPullView() {
		// Zero-duration jump; the end listener then holds the container with the repeating
		// animation.
		animatePullTo(getPullViewHeight());
	}

	/**
	 * プルダウンViewをクリアする
	 */
	public void clearPullView() {
		// getPullViewHeight then returns 0 until the next onLayout fetches the view again.
		pullView = null;
	}

	/**
	 * 設定済のListViewを返す
	 * @return L プルダウンリフレッシュ対象のAbsListView
	 */
	public abstract L getListView();

	/**
	 * プルダウンViewを返す
	 * @return P プルダウンリフレッシュ対象のView
	 */
	public abstract P getPullView();

	/**
	 * プルダウンリフレッシュ対象リストのプルダウンリスナーを登録する
	 * @param listener プルダウンリスナー
	 */
	public void setPullToRefreshListener(PullToRefreshListener listener) {
		// May be null; each callback site checks for that.
		this.pullListener = listener;
	}

}
