/*
 * Null-tolerant helpers for common View work: hit testing, layout parameters, visibility,
 * listeners, ViewStub inflation and tree traversal. Most methods return early, or return null or
 * false, when the view is null. setWidth and setHeight go through applyLayoutSize. It writes only
 * a dimension given an accepted value and reports whether anything changed, so setLayoutParams is
 * called only when needed. enableSwipeDismiss pairs addGlobalLayoutListener with
 * removeGlobalLayoutListener so that it acts once, on the next layout pass.
 */
package app.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * 视图相关的工具类
 */
public final class ViewUtils {

    /**
     * 判断点是否在视图内
     *
     * @param view 视图
     * @param x    X 值
     * @param y    Y 值
     * @return 点是否在视图内
     */
    public static boolean containsPoint(View view, int x, int y) {
        if (view == null) {
            return false;
        }

        final int[] location = new int[2];
        // getLocationInWindow gives the view's top-left corner in window coordinates, so x and y
        // are compared in that same space.
        view.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];
        // Edges are exclusive: a point exactly on the left or top border, for example x == left,
        // counts as outside.
        return x > left && x < left + view.getWidth()
                && y > top && y < top + view.getHeight();
    }

    /**
     * 判断Touch点是否在视图内
     *
     * @param view 视图
     * @param me   触摸点
     * @return 触摸点是否在视图内
     */
    public static boolean isTouchInside(View view, MotionEvent me) {
        // The event coordinates are truncated to int before the bounds check.
        return me != null && containsPoint(view, (int) me.getX(), (int) me.getY());
    }

    /**
     * 布局完成后替换为不允许滑动删除的行为
     */
    public static void enableSwipeDismiss(final View view) {
        // The work is deferred to the next global layout pass of the view's tree.
        addGlobalLayoutListener(view, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // 只处理一次
                removeGlobalLayoutListener(view, this);

                // When the parent is not a CoordinatorLayout there is no behavior to replace, so
                // nothing changes.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (!(params instanceof CoordinatorLayout.LayoutParams)) {
                    return;
                }

                CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) params;
                // The new behavior refuses every swipe dismissal, because canSwipeDismissView
                // always returns false.
                coordParams.setBehavior(new SwipeDismissBehavior() {
                    @Override
                    public boolean canSwipeDismissView(View child) {
                        return false;
                    }
                });
                // The params are set again so the parent picks up the new behavior.
                view.setLayoutParams(coordParams);
            }
        });
    }

    /**
     * 获取视图布局
     *
     * @return 布局参数
     */
    public static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        if (view == null) {
            return null;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Gives null both when no params are set and when the params carry no margins.
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    /**
     * 查找或创建视图
     *
     * @param view   根视图
     * @param stubId 桩视图的ID
     * @param contId 内容视图的ID
     * @return 视图（无效时，返回null）
     */
    public static View findOrInflate(View view, int stubId, int contId) {
        if (view == null) {
            return null;
        }

        // An already-inflated content view is returned first, so repeated calls inflate the stub
        // at most once; ViewStub.inflate replaces the stub in the hierarchy.
        View childView = view.findViewById(contId);
        if (childView != null) {
            return childView;
        }

        // Without a stub ID there is nothing to inflate.
        if (stubId == View.NO_ID) {
            return null;
        }

        View stubView = view.findViewById(stubId);
        if (!(stubView instanceof ViewStub)) {
            return null;
        }

        return ((ViewStub) stubView).inflate();
    }

    /**
     * 是否可见
     *
     * @param view View
     * @return 是否可见
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 将光标移到末尾
     */
    public static void moveCursorToEnd(EditText view) {
        if (view == null) {
            return;
        }

        String text = view.getText().toString();
        // The selection index is the full text length, which puts the cursor after the last
        // character.
        view.setSelection(text.length());
    }

    public static void removeGlobalLayoutListener(View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null) {
            return;
        }

        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) {
            vto.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 设置背景图片
     */
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setBackground(drawable);
    }

    /**
     * 设置手势识别监听器
     *
     * @param view   视图
     * @param listen 监听
     */
    public static void setGestureListener(View view, final GestureDetector.OnGestureListener listen) {
        if (view == null) {
            return;
        }

        // One detector is created per call and captured by the touch listener, which replaces any
        // touch listener already on the view.
        final GestureDetector detector = new GestureDetector(view.getContext(), listen);
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the touch is consumed.
                return detector.onTouchEvent(event);
            }
        });
    }

    public static void addGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null) {
            return;
        }

        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 设置点击监听
     *
     * @param view     视图
     * @param listener 监听
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        // A null listener is ignored instead of clearing an existing click listener.
        if (view == null || listener == null) {
            return;
        }

        view.setOnClickListener(listener);
    }

    /**
     * 设置视图内边距
     */
    public static void setPaddings(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }

        view.setPadding(left, top, right, bottom);
    }

    /**
     * 判断文本是否有效，显示指定的文本信息。
     *
     * @param view 目标文本视图
     * @param text 文本信息
     */
    public static void setTextIfPresent(TextView view, String text) {
        if (view == null) {
            return;
        }

        // Null or empty text leaves the current text in place.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    /**
     * 设置高度
     */
    public static void setHeight(View view, int height) {
        // The width is left as it is.
        final ViewGroup.LayoutParams layoutParams = applyLayoutSize(view, Integer.MIN_VALUE, height);
        // applyLayoutSize returns null when nothing changed, which skips a needless
        // setLayoutParams.
        if (view != null && layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 为视图调整尺寸
     *
     * @param view   视图
     * @param width  需要设置的宽度
     * @param height 需要设置的高度
     * @return 布局参数，未发生改变时返回 null
     */
    public static ViewGroup.LayoutParams applyLayoutSize(View view, int width, int height) {
        if (view == null) {
            return null;
        }

        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return null;
        }

        boolean flag = false;
        // Values below WRAP_CONTENT (-2), such as Integer.MIN_VALUE, mean this dimension is left
        // alone, while MATCH_PARENT, WRAP_CONTENT and pixel sizes are accepted. For example,
        // width=MIN_VALUE and height=200 on a view 100 high changes only the height.
        if (width >= ViewGroup.LayoutParams.WRAP_CONTENT && width != layoutParams.width) {
            layoutParams.width = width;
            flag = true;
        }

        if (height >= ViewGroup.LayoutParams.WRAP_CONTENT && height != layoutParams.height) {
            layoutParams.height = height;
            flag = true;
        }

        // The params object is changed in place; the caller still has to pass it to
        // setLayoutParams for the change to be laid out.
        return flag ? layoutParams : null;
    }

    /**
     * 设置宽度
     */
    public static void setWidth(View view, int width) {
        // The height is left as it is.
        final ViewGroup.LayoutParams layoutParams = applyLayoutSize(view, width, Integer.MIN_VALUE);
        if (view != null && layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置可见性
     *
     * @param view       View
     * @param visibility 可见性
     */
    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        view.setVisibility(visibility);
    }

    /**
     * 设置子控件的可见性
     *
     * @param parent     容器视图
     * @param id         id
     * @param visibility 可见性
     */
    public static void setChildVisibility(View parent, int id, int visibility) {
        if (parent == null) {
            return;
        }

        setVisibility(parent.findViewById(id), visibility);
    }

    /**
     * 设置子控件的可见性
     *
     * @param parent  容器布局
     * @param id      id
     * @param visible 是否显示
     */
    public static void setChildVisible(View parent, int id, final boolean visible) {
        // false maps to GONE, not INVISIBLE, so the child also gives up its layout space.
        setChildVisibility(parent, id, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置视图可见性
     *
     * @param view    视图
     * @param visible 是否显示View
     */
    public static void setVisible(final View view, final boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换 CheckBox 的选中状态
     *
     * @param parent     容器
     * @param checkBoxId CheckBox 的 ID
     * @return 切换后的选中状态
     */
    /**
     * Checks the button checkedId of a RadioGroup; any other view, or null, is left as it is.
     */
    public static void setCheckedId(View view, int checkedId) {
        if (view instanceof RadioGroup) {
            ((RadioGroup) view).check(checkedId);
        }
    }

    public static boolean toggleCheckbox(View parent, int checkBoxId) {
        if (parent == null) {
            return false;
        }

        final View checkView = parent.findViewById(checkBoxId);
        // A missing ID or a view that is not a CompoundButton returns false, the same as an
        // unchecked result, so callers cannot tell the two apart.
        if (checkView instanceof CompoundButton) {
            CompoundButton cb = (CompoundButton) checkView;
            cb.toggle();
            return cb.isChecked();
        }

        return false;
    }

    /**
     * 遍历视图树
     */
    public static void traverseViewTree(View view, ViewVisitor visitor) {
        if (visitor == null) {
            return;
        }

        // 子视图递归
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, and each subtree is finished before the next
            // one starts.
            for (int i = 0, size = group.getChildCount(); i < size; ++i) {
                View child = group.getChildAt(i);

                traverseViewTree(child, visitor);
            }
        }

        // A null root gets this far without recursing and is not visited.
        if (view != null) {
            // 子视图遍历完毕后再访问自身
            visitor.onViewTreeTraverse(view);
        }
    }

    /**
     * 视图访问者
     */
    public interface ViewVisitor {

        /**
         * Called once for each non-null view, with children before their parent.
         */
        void onViewTreeTraverse(View view);
    }

    public interface Callback {

        void invoke();
    }
}
