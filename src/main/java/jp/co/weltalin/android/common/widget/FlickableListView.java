/*
 * Lets the user drag a list row sideways and either flick it off screen or let it spring back,
 * while vertical scrolling still goes to the ListView. The list is its own touch and scroll
 * listener. onTouch routes each action to a handler, and a per-pointer TouchState records
 * positions and a state code. A scroll move turns into a flick once the horizontal travel passes a
 * threshold. Each state change goes through dispatchTouchState, which asks the FlickListener first
 * and otherwise runs a translate animation on the row, or on a child found by animationViewId; on
 * release, setEventEndInfo chooses between flicking the row out and returning it.
 */
package jp.co.weltalin.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;

public class FlickableListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    protected int flickMode = 0;
    /**
     * The value -1 means no id is set, so findAnimationView returns null and animations move the
     * whole row.
     */
    protected int animationViewId = -1;

    /**
     * This holds the last value from onScrollStateChanged; checkScrollStart treats an idle list as
     * not scrolling.
     */
    protected int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * checkScrollStart sets this once it decides the gesture is a vertical scroll. It stays true
     * until resetTouch or the next touch scroll, so later moves keep going to the list.
     */
    protected boolean scrolling;

    protected boolean enableAction = true;
    /**
     * Clearing one of these makes getDirection return 0 for that side, and it also turns on the
     * reversal check in isDirectionChanged.
     */
    protected boolean leftEnabled = true;
    protected boolean rightEnabled = true;
    /**
     * These thresholds are in pixels. Zero means not yet computed, and each getter fills its value
     * lazily from a dp amount.
     */
    protected float flickActionThreshold;
    protected float scrollStartThreshold;
    protected float flickStartThreshold;
    protected float scrollDiffThreshold;

    /**
     * When false, handleTouchMove looks only at pointer index 0.
     */
    protected boolean multiTouch;

    protected FlickListener flickListener;

    /**
     * The states are keyed by pointer id. Entries are created on demand and reused by later
     * gestures with the same id.
     */
    protected SparseArray<TouchState> touchStates;

    protected AnimationListener cancelAnimationListener;
    protected AnimationListener endAnimationListener;

    /**
     * Per-pointer gesture record, reset on touch down and after each end, cancel or idle release.
     * position and childView stay -1 and null for headers, footers and empty space, which keeps
     * that pointer out of all flick handling.
     */
    public static class TouchState {
        public int position;
        public View childView;

        /**
         * getTouchView caches the view that animations move here, but only when an animation view
         * is found inside the row.
         */
        protected View touchedView;

        protected boolean flicking;
        protected boolean directionLocked;

        // 0: idle, 1: flick started, 2: flick moving, 3: flick done, -1: cancelled
        protected int state;
        protected int pointerId;
        protected long startTime;
        /**
         * This is the reference point for the flick-start and scroll-start distances. It moves to
         * the current point when the horizontal direction reverses.
         */
        protected float startX;
        protected float startY;
        protected float lastX;
        protected float currentX;
        /**
         * This is the x where the flick began. deltaX is measured from here, so the row does not
         * jump by the distance travelled before the flick started.
         */
        protected float flickStartX;
        protected float currentY;
        protected float previousX;
        
        /**
         * Pixels per millisecond, set only when the gesture ends.
         */
        protected float velocity;

        protected int deltaX;
        protected int direction;
        protected int lastDirection;

        /**
         * startFlick sets this, and it stays set until reset, even after the row snaps back to
         * zero.
         */
        protected boolean dragging;

        public int getState() {
            return state;
        }

        public View getTouchedView() {
            return touchedView;
        }

        public int getDirection() {
            return direction;
        }

        public int getDeltaX() {
            return deltaX;
        }

        public int getPointerId() {
            return pointerId;
        }

        public View getChildView() {
            return childView;
        }

        void reset() {
            startX = 0;
            startY = 0;
            currentX = 0;
            currentY = 0;
            flickStartX = 0;
            lastX = 0;
            previousX = 0;
            deltaX = 0;
            startTime = 0;
            pointerId = 0;
            velocity = 0;

            state = 0;
            direction = 0;
            lastDirection = 0;
            flicking = false;
            directionLocked = false;
            dragging = false;
            position = -1;
            childView = null;
            touchedView = null;
        }

        public boolean isFlicking() {
            return flicking;
        }
    }

    /**
     * Returning true means the listener has handled this state, so no default animation runs.
     */
    public static interface FlickListener {
        boolean onFlickTouch(TouchState touchState);
    }

    public FlickableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initListeners(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Entering touch scroll only clears the shared scrolling flag. The per-pointer states are
        // kept, so checkScrollStart judges the next move again.
        if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            resetTouch(null);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners(Context context) {
        // Both listeners are this view itself, so setting another touch or scroll listener from
        // outside replaces this behaviour.
        this.setOnTouchListener(this);
        this.setOnScrollListener(this);

        this.multiTouch = true;
    }

    public void setAnimationViewId(int animationViewId) {
        this.animationViewId = animationViewId;
    }

    public void setCancelAnimationListener(AnimationListener cancelAnimationListener) {
        this.cancelAnimationListener = cancelAnimationListener;
    }

    public void setEnableAction(boolean enable) {
        this.enableAction = enable;
    }

    public void setEndAnimationListener(AnimationListener endAnimationListener) {
        this.endAnimationListener = endAnimationListener;
    }

    public void setOnFlickListener(FlickListener flickListener) {
        this.flickListener = flickListener;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        boolean valid = false;

        if (view == null || event == null) return valid;

        // For pointer down and up, getAction still carries the pointer index, so those actions
        // fall to the default branch, which masks it off; ACTION_CANCEL also arrives there.
        final int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            valid = handleTouchDown(view, event);
            break;

        case MotionEvent.ACTION_MOVE:
            valid = handleTouchMove(view, event);
            break;

        case MotionEvent.ACTION_UP:
            valid = handleTouchUp(view, event);
            break;

        default:
            valid = handleOtherAction(view, event);
            break;
        }
        return valid;
    }

    protected boolean handleTouchDown(View view, MotionEvent event) {
        beginTouch(event);
        // Returning false lets the ListView still see the down event, so its own scrolling and
        // clicks work normally.
        return false;
    }

    protected boolean handlePointerDown(View view, MotionEvent event) {
        beginTouch(event);
        return false;
    }

    protected TouchState beginTouch(MotionEvent event) {
        // When actions are disabled, nothing is recorded for this pointer.
        if (event == null || !isEnableAction()) return null;

        final int index = getActionIndex(event);
        if (index < 0) return null;

        final TouchState touchState = getTouchState(event.getPointerId(index));
        if (touchState == null) return null;

        float x = event.getX(index);
        float y = event.getY(index);

        // The reset comes first so that values from an earlier gesture on the same pointer id
        // cannot leak into this one.
        touchState.reset();
        touchState.startTime = SystemClock.uptimeMillis();
        touchState.pointerId = event.getPointerId(index);

        touchState.startX = x;
        touchState.startY = y;

        updateTouchedView(touchState, x, y);
        return touchState;
    }

    protected void updateTouchedView(TouchState touchState, float x, float y) {
        if (touchState == null) return;

        int position = getPositionAt(x, y);

        int headerViewsCount = getHeaderViewsCount();
        // Header and footer rows return early and keep position -1 and childView null from the
        // reset, so they never flick.
        if (headerViewsCount > 0 && position < headerViewsCount) return;

        int footerViewsCount = getFooterViewsCount();
        if (footerViewsCount > 0 && position >= (getCount() - footerViewsCount)) return;

        // A position outside the visible range gives child index -1, for which getChildAt returns
        // null.
        View child = getChildAt(getChildIndex(position));
        touchState.position = position;
        touchState.childView = child;
    }

    protected boolean handleTouchMove(View view, MotionEvent event) {
        // While disabled, the move is consumed only if some pointer is in the middle of a gesture.
        if (!isEnableAction()) return hasActiveTouch();

        final int count = isMultiTouch() ? event.getPointerCount() : 1;
        TouchState touchState;
        boolean move = false;
        for (int i = 0; i < count; i++) {
            touchState = getTouchState(event.getPointerId(i));
            // Pointers that did not land on a flickable row are skipped.
            if (touchState == null || touchState.getChildView() == null) continue;

            switch (touchState.getState()) {
            // States 1 and 2 mean a flick is under way; idle and other states are judged again as
            // scroll or flick.
            case 1:
            case 2:
                move |= handleFlickMove(view, event, touchState, i);
                break;

            default:
                move |= handleScrollMove(view, event, touchState, i);
                break;
            }
        }
        return move;
    }

    protected boolean handleFlickMove(View view, MotionEvent event, TouchState touchState, int index) {
        if (event == null || touchState == null) return false;

        updateTouchPosition(event, touchState, index);

        // Example: the flick began at x=200 and the finger is now at 350, so delta is 150. If
        // right flicks are disabled, direction is 0 and delta is forced to 0, which pins the row
        // in place.
        int delta = (int) (touchState.currentX - touchState.flickStartX);
        int direction = getDirection((float) delta);
        if (direction == 0) {
            delta = 0;
        }

        touchState.state = 2;
        // So far this only reports whether the 80dp action distance has been passed;
        // setEventEndInfo decides again on release.
        touchState.flicking = (Math.abs(delta) > getFlickActionThreshold());
        touchState.direction = direction;
        touchState.deltaX = delta;

        dispatchState(touchState);
        // Dropping back to state 0 after a zero delta sends the next move through
        // handleScrollMove, where a fresh flick can start.
        if (delta == 0) {
            touchState.state = 0;
        }
        // The move is always consumed, so the list does not scroll while a row is being dragged.
        return true;
    }

    protected boolean handleScrollMove(View view, MotionEvent event, TouchState touchState, int index) {
        if (event == null || touchState == null) return false;

        updateTouchPosition(event, touchState, index);

        boolean handled;

        // In each branch, true consumes the move and false hands it to the ListView.
        if (isDirectionChanged(touchState)) {
            // A reversal moves the start point to the turn, so later distances are measured from
            // there.
            touchState.startX = touchState.currentX;
            touchState.startY = touchState.currentY;
            handled =  true;

        } else if (checkScrollStart(touchState)) {
            handled = false;

        } else if (getFlickDirection(touchState) == 0) {
            handled = touchState.dragging;

        } else {
            startFlick(touchState);
            handled = true;
        }

        return handled;
    }

    protected boolean handleTouchUp(View view, MotionEvent event) {
        final TouchState touchState = getTouchStateFor(event);
        if (touchState == null) return false;

        boolean handled = false;
        if (touchState.getState() == 0) {
            handled = touchState.dragging;
            if (handled) {
                // A row that was dragged and snapped back to zero still reports state 0 to the
                // listener. dispatchTouchState has no default animation for state 0.
                dispatchTouchState(touchState);
            }
            resetTouch(touchState);
            // The up is still consumed if other pointers are in the middle of a gesture.
            handled = handled || hasActiveTouch();

        } else {
            // A flick in progress always ends through endTouch and consumes the up, so the
            // ListView never receives it.
            endTouch(touchState);
            handled = true;
        }
        return handled;
    }

    protected boolean handlePointerUp(View view, MotionEvent event) {
        TouchState touchState = getTouchStateFor(event);
        // A pointer that never dragged is simply reset; otherwise endTouch chooses between
        // flicking out and returning. Both paths consume the event.
        if (touchState != null && touchState.getState() == 0 && !touchState.dragging) {
            resetTouch(touchState);
            return true;
        }
        endTouch(touchState);
        return true;
    }

    protected boolean handleCancel(View view, MotionEvent event) {
        TouchState touchState = getTouchStateFor(event);
        // This works like pointer up, except that cancelTouch forces state -1, so the row always
        // springs back.
        if (touchState != null && touchState.getState() == 0 && !touchState.dragging) {
            resetTouch(touchState);
            return true;
        }
        cancelTouch(touchState);
        return true;
    }

    protected boolean handleOtherAction(View view, MotionEvent event) {
        boolean handled = false;

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            handled = handlePointerDown(view, event);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            handled = handlePointerUp(view, event);
            break;

        case MotionEvent.ACTION_CANCEL:
            handled = handleCancel(view, event);
            break;

        default:
            // Other actions are consumed only while some pointer is in the middle of a gesture.
            handled = hasActiveTouch();
            break;
        }
        return handled;
    }

    protected int getActionIndex(MotionEvent event) {
        if (event == null) return 0;

        return event.getActionIndex();
    }

    protected void resetTouch(TouchState touchState) {
        // Passing null only clears the shared scrolling flag.
        if (touchState != null) {
            touchState.reset();
        }
        scrolling = false;
    }

    protected boolean isDirectionChanged(TouchState touchState) {
        // Reversals are tracked only when at least one side is disabled; with both sides enabled
        // this always returns false.
        if ((leftEnabled && rightEnabled) || touchState == null) return false;

        final float currentX = touchState.currentX;
        // Moving right gives 2, and anything else, including no movement, gives 1.
        int direction = (touchState.lastX < currentX) ? 2 : 1;

        final int lastDirection = touchState.lastDirection;

        touchState.lastDirection = direction;
        touchState.lastX = currentX;
        // The first move only records a direction. Example: lastX 100 and current 120 record 2; if
        // the next current is 110, that gives 1, so this returns true.
        return (lastDirection != 0 && lastDirection != direction);
    }

    protected boolean checkScrollStart(TouchState touchState) {
        // An idle list cannot be scrolling, so the move is free to become a flick.
        if (scrollState == SCROLL_STATE_IDLE
                || touchState == null) {
            return false;
        }

        // Once decided, the result sticks until resetTouch.
        if (scrolling) return true;

        final float currentY = touchState.currentY;
        final float previousX = touchState.previousX;

        // Example at density 2, where the threshold is 60px: with previousX 0, a vertical drift of
        // 40px is not a scroll start, while 70px sets scrolling and hands the move to the list.
        if ((Math.abs(currentY - touchState.startY) < getScrollStartThreshold())
                && (previousX == 0 || Math.abs(currentY - previousX) < getScrollDiffThreshold())) {
            return false;
        }

        scrolling = true;
        return true;
    }

    protected int getFlickDirection(TouchState touchState) {
        if (touchState == null) return 0;
        // This is measured from startX, since no flick has started yet. Example: with a 60px
        // threshold, dx 75 returns 2 if right is enabled; if that side is disabled,
        // directionLocked is set and 0 is returned.
        float dx = touchState.currentX - touchState.startX;
        if (Math.abs(dx) > getFlickStartThreshold()) {
            int direction = getDirection(dx);
            if (direction != 0) {
                return direction;
            } else {
                touchState.directionLocked = true;
            }
        }
        return 0;
    }

    protected void updateTouchPosition(MotionEvent event, TouchState touchState, int index) {
        if (event == null || touchState == null) return;

        float x = event.getX(index);
        float y = event.getY(index);

        touchState.currentX = x;
        touchState.currentY = y;
    }

    protected void cancelTouch(TouchState touchState) {
        if (touchState != null) {
            setEventEndInfo(touchState);
            touchState.state = -1;
            dispatchState(touchState);
            resetTouch(touchState);
        }
    }

    protected void endTouch(TouchState touchState) {
        if (touchState != null) {
            setEventEndInfo(touchState);
            dispatchState(touchState);
            resetTouch(touchState);
        }
    }

    protected void setEventEndInfo(TouchState touchState) {
        if (touchState == null) return;

        final int delta = (int) (touchState.currentX - touchState.flickStartX);
        final int direction = getDirection((float)delta);

        // velocity uses the deltaX from the last move, before it is overwritten below, divided by
        // the time since touch down. For example, 300px over 200ms gives 1.5 px/ms. A zero elapsed
        // time leaves velocity at 0.
        final long time = SystemClock.uptimeMillis() - touchState.startTime;
        if (time > 0) {
            touchState.velocity = (float) Math.abs(touchState.deltaX) / time;
        }

        // A disabled direction never flicks. Otherwise, passing either the 80dp distance or the
        // speed threshold is enough.
        touchState.flicking = (direction != 0
                && (Math.abs(delta) > getFlickActionThreshold()
                        || isVelocityExceeded(touchState))
        );
        touchState.direction = direction;
        touchState.deltaX = delta;

        // dispatchTouchState turns 3 into a flick-out and -1 into a return.
        if (touchState.flicking) {
            touchState.state = 3;
        } else {
            touchState.state = -1;
        }
    }

    protected boolean isVelocityExceeded(TouchState touchState) {
        if (touchState == null) return false;

        float threshold = getVelocityThreshold();
        // The base threshold of 1 px/ms is lowered by a quarter of itself per unit of distance
        // from the middle visible row. Example: 9 children give center 4; with first visible 10,
        // position 10 gives ratio 1 and threshold 0.75, while position 14 keeps 1.0. With one or
        // two children, center is 0 and nothing changes.
        int center = (getChildCount() - 1) / 2;
        if (center > 0) {
            float divisor = 4.0f;
            float ratio = ((float) Math.abs((getFirstVisiblePosition() + center) - touchState.position)) / center;
            threshold -= (threshold / divisor) * ratio;
        }
        return (touchState.velocity > threshold);
    }

    protected float getVelocityThreshold() {
        return 1.0f;
    }

    public int getPositionAt(float x, float y) {
        return pointToPosition((int) x, (int) y);
    }

    public int getChildIndex(int position) {
        final int firstVisible = getFirstVisiblePosition();
        if (position < firstVisible) return -1;
        if (position > getLastVisiblePosition()) return -1;
        return position - firstVisible;
    }

    protected void dispatchState(TouchState touchState) {
        if (touchState != null) {
            dispatchTouchState(touchState);
        }
    }

    protected void dispatchTouchState(TouchState touchState) {
        if (touchState == null) return;
        FlickListener listener = flickListener;
        // The listener gets the first say, and default animations run only without a listener or
        // when it returns false. States 0 and 1 have no default animation.
        if (listener == null
                || listener.onFlickTouch(touchState) == false) {
            switch (touchState.getState()) {
            case -1:
                animateReturn(touchState, this.cancelAnimationListener);
                break;

            case 2:
                snapView(touchState);
                break;

            case 3:
                animateFlickOut(touchState, this.endAnimationListener);
                break;
            }
        }
    }

    public void animateReturn(TouchState touchState, AnimationListener listener) {
        if (touchState == null) return;
        final float delta = touchState.currentX - touchState.flickStartX;
        // This returns early when delta points to a disabled side, including delta 0 while left is
        // disabled.
        if (getDirection(delta) == 0) {
            return;
        }
        int duration = 300;
        // The row slides from its current offset back to 0 over 300ms.
        animateView(touchState, (int) delta, 0, duration, listener);
    }

    public void animateFlickOut(TouchState touchState, AnimationListener listener) {
        if (touchState == null) return;

        final int width = getWidth();
        final float delta = (touchState.currentX - touchState.flickStartX);

        // The row slides off in the direction of travel; a delta of 0 goes left.
        int endPosition = (delta > 0) ? width : -width;
        int duration = 200;
        float velocity = touchState.velocity; // px/millis
        // Faster flicks shorten the 200ms so the row keeps its speed. Example: width 1080, delta
        // 400 and velocity 4 px/ms give 680/4 = 170ms.
        if (velocity > 1) {
            duration = Math.min(duration, (int) (Math.abs(endPosition - delta) / velocity));
        }

        animateView(touchState, (int) delta, endPosition, duration, listener);
    }

    public void snapView(TouchState touchState) {
        if (touchState == null) return;

        final int delta = touchState.getDeltaX();
        int endPosition = delta;
        int duration = 0;
        // A zero-length, zero-duration translate with fill-after holds the row at the finger's
        // offset on every move.
        animateView(touchState, delta, endPosition, duration, null);
    }

    protected void animateView(TouchState touchState, int deltaX, int endPosition, int duration, AnimationListener listener) {
        View view = getTouchView(touchState);
        startSlideAnimation(view, deltaX, endPosition, duration, listener);
    }

    protected void startSlideAnimation(View view, int deltaX, int endPosition, int duration, AnimationListener listener) {
        if (view != null) {
            Animation anim = createTranslateAnimation(deltaX, endPosition, 0, 0, duration);
            anim.setAnimationListener(listener);
            view.startAnimation(anim);
        }
    }

    protected View getTouchView(TouchState touchState) {
        if (touchState == null) {
            return null;
        }

        // A cached view is used first. When no animation view is found, the whole row is used but
        // not cached, so the lookup repeats on the next call.
        View touchedView = touchState.getTouchedView();
        if (touchedView == null) {
            View childView = touchState.getChildView();
            touchedView = findAnimationView(childView);
            if (touchedView != null) {
                touchState.touchedView = touchedView;
            } else {
                touchedView = childView;
            }
        }
        return touchedView;
    }

    protected View findAnimationView(View view) {
        return (animationViewId != -1 && view != null) ? view.findViewById(animationViewId) : null;
    }

    public Animation createTranslateAnimation(int deltaX, int endPosition, int fromY, int toY, int duration) {
        Animation anim = new TranslateAnimation(deltaX, endPosition, fromY, toY);
        anim.setDuration(duration);
        anim.setFillEnabled(true);
        // Fill-after keeps the row at its end offset after the animation, because a
        // TranslateAnimation does not change the view's layout position.
        anim.setFillAfter(true);
        return anim;
    }

    protected void startFlick(TouchState touchState) {
        if (touchState == null) return;
        // Deltas are measured from here from now on. State 1 tells the listener the flick began,
        // and it has no default animation.
        touchState.flickStartX = touchState.currentX;
        touchState.state = 1;
        touchState.dragging = true;
        dispatchState(touchState);
    }

    // 2: toward the right, 1: toward the left, 0: that direction is disabled
    protected int getDirection(float delta) {
        if (delta > 0) {
            return (rightEnabled) ? 2 : 0;
        } else {
            return (leftEnabled) ? 1 : 0;
        }
    }

    protected TouchState getTouchStateFor(MotionEvent event) {
        // The index is that of the acting pointer, so pointer up and cancel find the matching
        // state.
        return getTouchState(event.getPointerId(getActionIndex(event)));
    }

    protected TouchState getTouchState(int pointerId) {
        if (touchStates == null) {
            // The array is created on first use, so getTouchState never returns null.
            touchStates = new SparseArray<FlickableListView.TouchState>(5);
        }
        TouchState touchState = touchStates.get(pointerId);
        if (touchState == null) {
            touchState = new TouchState();
            touchStates.put(pointerId, touchState);
        }
        return touchState;
    }

    protected boolean isMultiTouch() {
        return multiTouch;
    }

    public boolean isEnableAction() {
        return enableAction;
    }

    public boolean hasActiveTouch() {
        if (touchStates == null) return false;
        final int count = touchStates.size();
        boolean active = false;
        TouchState touchState;
        for (int i = 0; i < count && !active; i++) {
            touchState = touchStates.valueAt(i);
            // Any non-zero state counts as active, whether flicking, finished or cancelled, until
            // a reset.
            if (touchState != null && touchState.state != 0) {
                active = true;
            }
        }
        return active;
    }

    protected float getFlickStartThreshold() {
        // A non-positive value means not yet computed. If dpToPx returns 0 because there is no
        // context, the conversion is retried on the next call.
        if (flickStartThreshold <= 0) {
            flickStartThreshold = dpToPx(30.0f);
        }
        return flickStartThreshold;
    }

    protected float getScrollDiffThreshold() {
        if (scrollDiffThreshold <= 0) {
            scrollDiffThreshold = dpToPx(4.0f);
        }
        return scrollDiffThreshold;
    }

    protected float getScrollStartThreshold() {
        if (scrollStartThreshold <= 0) {
            scrollStartThreshold = dpToPx(30.0f);
        }
        return scrollStartThreshold;
    }

    protected float getFlickActionThreshold() {
        if (flickActionThreshold <= 0) {
            // 80dp is the distance a drag must exceed to count as a completed flick.
            flickActionThreshold = dpToPx(80.0f);
        }
        return flickActionThreshold;
    }

    public float dpToPx(float dp) {
        Context context = getContext();
        // Returning 0 leaves the threshold getters treating the value as not yet computed.
        if (context == null) return 0f;
        Resources res = context.getResources();
        if (res == null) return 0f;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }
}
