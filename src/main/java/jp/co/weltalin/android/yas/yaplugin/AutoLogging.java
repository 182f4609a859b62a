package jp.co.weltalin.android.yas.yaplugin;

/**
 * AutoLoggingを判定するクラス。
 */
class AutoLogging {
	/**
	 * 起動速度を保存するために AppLaunch を保存するフィールド変数。
	 */
	private boolean appLaunch;

	/**
	 * スクリーンビューを保存するために screenView を保存するフィールド変数。
	 */
	private boolean screenView;

	/**
	 * キャンペーンを保存するために campaign を保存するフィールド変数。
	 */
	private boolean campaign;

	/**
	 * 起動速度が true かどうかを返す。
	 * @return 起動速度が true なら true を返す。false なら false を返す。
	 */
	boolean isAppLaunch() {
		// All three flags default to false, so nothing counts as enabled until its setter is
		// called.
		return appLaunch;
	}

	/**
	 * キャンペーンフラグを設定する。
	 */
	void setCampaign(boolean campaign) {
		this.campaign = campaign;
	}

	/**
	 * キャンペーンがセットされているか返す。
	 * @return キャンペーンがセットされていたら true を、されていなければ false を返す。
	 */
	boolean isCampaign() {
		return campaign;
	}

	/**
	 * スクリーンビューフラグを設定する。
	 */
	void setScreenView(boolean screenView) {
		this.screenView = screenView;
	}

	/**
	 * スクリーンビューがセットされているか返す。
	 * @return スクリーンビューがセットされていたら true を、されていなければ false を返す。
	 */
	boolean isScreenView() {
		return screenView;
	}

	/**
	 * 起動速度測定フラグを設定する。
	 */
	void setAppLaunch(boolean appLaunch) {
		this.appLaunch = appLaunch;
	}

	/**
	 * デバッグ用
	 */
	@Override
	public String toString() {
		// For debug output, e.g. AutoLogging{appLaunch=true, screenView=false, campaign=false}.
		return "AutoLogging{" +
				"appLaunch=" + appLaunch +
				", screenView=" + screenView +
				", campaign=" + campaign +
				'}';
	}
}
