/*
 * Decides from scroll positions fed in by the caller whether something tied to scrolling should be
 * shown or hidden. In tracking mode, which onScrolled turns on, it compares previousScrollY with
 * lastScrollY and ignores moves under 100. Otherwise it compares currentScrollY with the reference
 * position and ignores moves under 3. A larger Y gives INVISIBLE and a smaller one VISIBLE. Any
 * current position of 7 or less gives FORCE_VISIBLE first.
 */
package app.scroll;

/**
 *  スクロール時の可視状態の計算
 */
public class ScrollVisibilityTracker {

    // 可視状態
    public enum VisibilityState {
        NONE(0),
        FORCE_VISIBLE(1),   // 強制表示
        VISIBLE(2),
        INVISIBLE(3),
        ;

        private int code;

        VisibilityState(final int code) {
            this.code = code;
        }
    }

    private boolean isTracking;
    private int previousScrollY;
    private int lastScrollY;

    private int referenceScrollY;

    private int currentScrollY;

    public void setCurrentScrollY(int currentScrollY) {
        this.currentScrollY = currentScrollY;
    }

    private void setReferenceScrollY(final int referenceScrollY) {
        this.referenceScrollY = referenceScrollY;
    }

    public void setPreviousScrollY(int previousScrollY) {
        this.previousScrollY = previousScrollY;
    }

    private void setLastScrollY(int lastScrollY) {
        this.lastScrollY = lastScrollY;
    }

    public void setTracking(final boolean tracking) {
        isTracking = tracking;
    }

    public VisibilityState computeVisibility(final boolean isScrolled) {
        VisibilityState visibility = VisibilityState.NONE;
        if (!isScrolled) {
            // 対象外の場合は NONE のまま
        } else if (this.currentScrollY <= 7) {
            // スクロール量が少ないときは表示する
            visibility = VisibilityState.FORCE_VISIBLE;
        } else {
            if (isTracking) {
                // Example: previous 200 and last 350 differ by 150 and last is larger, so
                // INVISIBLE; previous 200 and last 260 differ by only 60, so NONE.
                if (Math.abs(this.lastScrollY - this.previousScrollY) < 100F) {
                    visibility = VisibilityState.NONE;
                } else if (this.previousScrollY < this.lastScrollY) {
                    visibility = VisibilityState.INVISIBLE;
                } else {
                    visibility = VisibilityState.VISIBLE;
                }
            } else {
                if (Math.abs(this.currentScrollY - this.referenceScrollY) < 3) {
                    visibility = VisibilityState.NONE;
                } else if (this.currentScrollY > this.referenceScrollY) {
                    visibility = VisibilityState.INVISIBLE;
                } else {
                    visibility = VisibilityState.VISIBLE;
                }
            }
        }
        return visibility;
    }

    public void onScrolled(final int lastScrollY) {
        setTracking(true);
        setLastScrollY(lastScrollY);
        // The reference becomes whatever currentScrollY held before this call, so
        // setCurrentScrollY must run first for it to reflect the latest position.
        setReferenceScrollY(currentScrollY); // 参照位置を現在のスクロール位置にする
    }
}
