/*
 * Manages a container whose two side views are revealed by a horizontal flick, and shows the flick
 * on the container itself. setFlickViewVisibility stores the mode and shows the matching side view
 * while hiding the other; setFlickState records progress and refreshes the look. With a nonzero
 * gradient base color, onDraw lays that color over the content with alpha growing with the
 * offset's share of the width; otherwise the background switches between the normal and active
 * drawables. Subclasses map modes to view IDs, and the views are looked up once and cached.
 */
package jp.co.weltalin.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.ViewUtils;

/**
 * このクラスは、フリックメニュー用のコンテナを提供します。
 * フリック方向ごとの表示切り替えや影を表現するためのグラデーション表示を扱います。
 * コンテナ用のlayoutを作成して、同時にこのクラスを継承して利用してください。
 */
public abstract class FlickMenuContainer extends RelativeLayout {

	/** フリックによる影のグラデーションのベースカラー */
	protected int gradientBaseColor;

	/** 通常時の背景 */
	protected Drawable normalBackground;

	/** フリック中のビュー背景 */
	protected Drawable activeBackground;

	/** フリック中のビュー座標のオフセット */
	protected float flickOffset;

	/** 現在のフリック方向 */
	protected int flickMode;

	/** フリック操作をしている？ */
	protected boolean flickActive;

	/** 一つスキップする？ */
	protected boolean skipNextDraw;

	/** 左側のviewのフリックスクロールするためのビュー */
	protected View flickLeftView;

	/** 右側のviewのフリックスクロールするためのビュー */
	protected View flickRightView;

	/**
	 * コンストラクタ
	 *
	 * @param context context
	 * @param attrs attributes
	 */
	public FlickMenuContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Cleared before initFlick reads it back through getGradientBaseColor, which subclasses
		// can override to turn on the overlay.
		gradientBaseColor = 0;

		// フリックの初期化
		initFlick(context);
	}

	/**
	 * フリック操作がなかったものとして表示をリセットします。
	 */
	public void resetFlick() {
		if (gradientBaseColor != 0) {
			// With the overlay, the next onDraw skips it once instead of swapping backgrounds.
			invalidate();
			skipNextDraw = true;
		} else {
			ViewUtils.setBackgroundDrawable(this, normalBackground);
		}
		flickActive = false;
		flickOffset = 0;
		flickMode = 0;
	}

	/**
	 * フリックモードに応じたviewのIDを取得
	 *
	 * @param mode このクラスに定義したフリックモード
	 * @return フリックモードに応じたviewのID(-1の場合はviewなし)
	 */
	protected abstract int getFlickViewId(int mode);

	/**
	 * フリックモードに応じたviewを取得
	 *
	 * @param mode このクラスに定義したフリックモード
	 * @return フリックモードに応じたviewを返します
	 */
	protected View findFlickView(int mode) {
		int resId = getFlickViewId(mode);
		// -1 means the mode has no view; callers check for null.
		if (resId == -1) {
			return null;
		}
		return findViewById(resId);
	}

	/**
	 * グラデーションのベースカラー取得
	 *
	 * @param context context
	 * @return ベースカラー(0の場合グラデーション無効)
	 */
	protected int getGradientBaseColor(Context context) {
		return gradientBaseColor;
	}

	/**
	 * 現在のグラデーションを取得
	 *
	 * @param alpha 透明度
	 * @return　グラデーションカラー
	 */
	protected long computeGradientColor(float alpha) {
		// 下位24bit=RGB  上位8bit=alpha
		return (gradientBaseColor & 0x00FFFFFF) | (((long)(alpha * 0xFF000000L)) & 0xFF000000);
	}

	/**
	 * フリックの初期化
	 *
	 * @param context context
	 */
	protected void initFlick(Context context) {
		// The background present at construction becomes the normal one restored later.
		normalBackground = getBackground();
		gradientBaseColor = getGradientBaseColor(context);
		if (gradientBaseColor != 0) {
			// A ViewGroup skips onDraw by default, so drawing must be enabled for the overlay.
			setWillNotDraw(false);
		}
	}

	/**
	 * フリック状態から背景を更新(onDrawで処理しているので一度呼べば大丈夫)
	 */
	protected void refreshBackground() {
		// The overlay is computed in onDraw from flickOffset, so a redraw is enough.
		if (gradientBaseColor != 0) {
			invalidate();
			return;
		}
		if (flickActive) {
			ViewUtils.setBackgroundDrawable(this, getActiveBackground());
		} else{
			ViewUtils.setBackgroundDrawable(this, normalBackground);
		}
	}

	/**
	 * 左側のviewのフリックスクロールするためのビューを返します。<br>
	 * フリック操作によるビューのスクロールを実装しているクラスから利用されます。
	 *
	 * @return 左側のviewのフリックスクロールするためのビュー
	 */
	public View getFlickLeftView() {
		if (flickLeftView == null) {
			// A null result is not cached, so the lookup is retried on the next call.
			flickLeftView = findFlickView(1);
		}
		return flickLeftView;
	}

	/**
	 * 右側のviewのフリックスクロールするためのビューを返します。<br>
	 * フリック操作によるビューのスクロールを実装しているクラスから利用されます。
	 * @return 右側のviewのフリックスクロールするためのビュー
	 */
	public View getFlickRightView() {
		if (flickRightView == null) {
			flickRightView = findFlickView(2);
		}
		return flickRightView;
	}

	/**
	 * 現在のフリックモードに応じたview
	 *
	 * @return　現在のフリックモードに応じたview
	 */
	public View getFlickableView() {
		// Mode 1 maps to the left view and 2 to the right; other modes have none.
		switch (flickMode) {
			case 1:
				return getFlickLeftView();
			case 2:
				return getFlickRightView();
		}
		return null;
	}

	/**
	 * フリックのオフセットに応じたグラデーションカラーを返す
	 */
	protected long getGradientColor() {
		if (flickOffset == 0) {
			return 0;
		}
		int me = getWidth();
		if (me <= 0) {
			return 0;
		}
		// E.g. offset -120 on width 480 gives alpha 0.25; the sign of the offset is ignored.
		return computeGradientColor(Math.abs(flickOffset) / me);
	}

	/**
	 * フリック中のview状態を変更して再描画をします。<br>
	 * フリック操作によるビューのスクロールを実装しているクラスから利用されます。
	 *
	 * @param active フリック操作をしているのかをセットします
	 * @param offset ビューの座標のオフセットをセットします
	 */
	public void setFlickState(boolean active, float offset) {
		this.flickOffset = offset;
		this.flickActive = active;
		refreshBackground();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Consumes the one-shot skip set by resetFlick.
		if (skipNextDraw) {
			skipNextDraw = false;
			return;
		}
		// フリックのオフセットからアルファ値を計算して、半透明のブロックで重ねる
		// 処理をoverrideする場合は↓の処理は実行してもしなくてもOKです。
		if (gradientBaseColor == 0) {
			return;
		}

		// 8bitのalphaと24bitのrgbに分けて取得し、色を設定
		long grad = getGradientColor();
		// Values below Integer.MAX_VALUE fit an int and are drawn as they are; larger ones are
		// split into alpha from bits 24 up and the RGB channels.
		if (grad < Integer.MAX_VALUE) {
			canvas.drawColor((int)grad);
		} else {
			canvas.drawARGB((int)(grad >>> 24),	Color.red((int)grad), Color.green((int)grad), Color.blue((int)grad));
		}
	}

	/**
	 * フリック方向に応じたビューの表示非表示を切り替えます。<br>
	 * フリック操作によるビューのスクロールを実装しているクラスから利用されます。
	 *
	 * @param mode フリックのモード
	 */
	public void setFlickViewVisibility(int mode) {
		int leftV = View.VISIBLE;
		int rightV = View.VISIBLE;
		// Mode 1 hides the right view, mode 2 hides the left; any other mode shows both.
		switch (mode) {
			case 1:
				rightV = View.INVISIBLE;
				break;
			case 2:
				leftV = View.INVISIBLE;
				break;
			default:
		}

		// Stored before the views change, so getFlickableView follows the new mode.
		flickMode = mode;

		View fLV = getFlickLeftView();
		if (fLV != null) {
			fLV.setVisibility(leftV);
		}
		View fRV = getFlickRightView();
		if (fRV != null) {
			fRV.setVisibility(rightV);
		}
	}

	/**
	 * 背景取得(可能な場合のみ)
	 *
	 * @return 背景
	 */
	protected Drawable getActiveBackground() {
		// Falls back to the normal background when no active one is set.
		return activeBackground == null ? normalBackground : activeBackground;
	}

	/**
	 * 現在のフリックモードを取得
	 *
	 * @return flickMode
	 */
	public int getCurrentFlickMode() {
		return flickMode;
	}

	/**
	 * 影のベースカラーを設定
	 *
	 * @param color 影の色
	 */
	public void setGradientBaseColor(int color) {
		gradientBaseColor = color;
		// Setting 0 leaves drawing enabled, but onDraw then returns before the overlay.
		if (gradientBaseColor != 0) {
			setWillNotDraw(false);
		}
		invalidate();
	}
}
