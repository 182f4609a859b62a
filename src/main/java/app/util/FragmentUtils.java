package app.util;

import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment 相关工具方法集合。
 */
public final class FragmentUtils {
    /**
     * 向 Activity 添加 Fragment。
     *
     * @param activity  目标 Activity
     * @param fragment  要添加的 Fragment
     * @param container 容器 id
     * @param tag       Fragment 标签
     * @return 成功添加返回 true，否则 false
     */
    public static boolean addFragment(FragmentActivity activity, Fragment fragment, int container, String tag) {
        // A null activity gives false without touching any FragmentManager.
        if (activity == null) {
            return false;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return addFragmentToManager(fragmentManager, fragment, container, tag);
    }

    /**
     * 向 FragmentManager 添加 Fragment。
     *
     * @param fragmentManager FragmentManager，可为空
     * @param fragment        要添加的 Fragment
     * @param container       容器 id
     * @param tag             Fragment 标签
     * @return 成功添加返回 true，否则 false
     */
    public static boolean addFragmentToManager(FragmentManager fragmentManager, Fragment fragment, int container, String tag) {
        if (fragmentManager == null) {
            return false;
        }
        // A null transaction, or any exception thrown by the chained calls, gives false. So true
        // only means nothing threw.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction == null) {
            return false;
        }
        try {
            transaction
                    .add(container, fragment, tag)
                    .commit();
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * 清空 Activity 的 Fragment 返回栈。
     *
     * @param activity 目标 Activity
     */
    public static void clearActivityBackStack(FragmentActivity activity) {
        if (activity != null) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            clearManagerBackStack(fragmentManager);
        }
    }

    public static void clearManagerBackStack(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        try {
            // Any exception is ignored, and the caller gets no signal either way.
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception ignored) {
        }
    }

    /**
     * 判断 Fragment 所属的 FragmentManager 中是否存在指定 tag 的 Fragment。
     *
     * @param parentFragment Fragment
     * @param tag            Fragment 标签
     * @return 存在返回 true，否则 false
     */
    public static boolean hasChildFragment(Fragment parentFragment, String tag) {
        return findChildFragment(parentFragment, tag) != null;
    }

    /**
     * 判断 Activity 中是否存在指定 tag 的 Fragment。
     *
     * @param activity Activity
     * @param tag      Fragment 标签
     * @return 存在返回 true，否则 false
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean hasFragment(FragmentActivity activity, String tag) {
        return findFragment(activity, tag) != null;
    }

    /**
     * 判断 FragmentManager 中是否存在指定 tag 的 Fragment。
     *
     * @param fragmentManager FragmentManager
     * @param tag             Fragment 标签
     * @return 存在返回 true，否则 false
     */
    public static boolean hasFragmentInManager(FragmentManager fragmentManager, String tag) {
        return findFragmentInManager(fragmentManager, tag) != null;
    }

    /**
     * 在 Fragment 所属的 FragmentManager 中按 tag 查找 Fragment。
     *
     * @param parentFragment Fragment
     * @param tag            Fragment 标签
     * @return 找到返回对应 Fragment，否则 null
     */
    @SuppressWarnings("WeakerAccess")
    public static Fragment findChildFragment(Fragment parentFragment, String tag) {
        if (parentFragment == null) {
            return null;
        }
        // The parent's own manager is used, so this searches the fragments that share
        // parentFragment's manager, not its child fragments.
        @SuppressWarnings("deprecation")
        final FragmentManager fragmentManager = parentFragment.getFragmentManager();
        return findFragmentInManager(fragmentManager, tag);
    }

    /**
     * 在 Activity 中按 tag 查找 Fragment。
     *
     * @param activity Activity
     * @param tag      Fragment 标签
     * @return 找到返回对应 Fragment，否则 null
     */
    public static Fragment findFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return null;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return findFragmentInManager(fragmentManager, tag);
    }

    /**
     * 在 FragmentManager 中按 tag 查找 Fragment。
     *
     * @param fragmentManager FragmentManager
     * @param tag             Fragment 标签
     * @return 找到返回对应 Fragment，否则 null
     */
    @SuppressWarnings("WeakerAccess")
    public static Fragment findFragmentInManager(FragmentManager fragmentManager, String tag) {
        // A null tag gives null without querying the manager.
        if (fragmentManager == null || tag == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag(tag);
    }

    /**
     * 在 Activity 中按 tag 查找并转换为指定类型 Fragment。
     *
     * @param activity Activity
     * @param tag      Fragment 标签
     * @param clazz    期望的 Fragment 类型
     * @param <T>      Fragment 类型
     * @return 类型匹配返回实例，否则 null
     */
    public static <T> T findFragmentAs(FragmentActivity activity, String tag, Class<T> clazz) {
        Fragment fragment = FragmentUtils.findFragment(activity, tag);
        try {
            // clazz.cast(null) returns null, so a missing fragment gives null, and a wrong type
            // gives null through the catch. A null clazz throws NullPointerException.
            return clazz.cast(fragment);
        } catch (ClassCastException ignored) {
            return null;
        }
    }

    /**
     * 按 tag 从 Activity 中移除 Fragment。
     *
     * @param activity Activity
     * @param tag      Fragment 标签
     * @return 成功移除返回 true，否则 false
     */
    public static boolean removeFragment(FragmentActivity activity, String tag) {
        if (activity == null) {
            return false;
        }
        // Returns true only when a fragment with the tag exists and its removal did not throw.
        final Fragment fragment = FragmentUtils.findFragment(activity, tag);
        if (fragment != null) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (FragmentUtils.removeFragmentInstance(fragmentManager, fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从 FragmentManager 中移除 Fragment 实例。
     *
     * @param fragmentManager FragmentManager
     * @param fragment        要移除的 Fragment
     * @return 成功移除返回 true，否则 false
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean removeFragmentInstance(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null) {
            return false;
        }
        // Same failure rules as addFragmentToManager: a null transaction or any exception gives
        // false.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction == null) {
            return false;
        }
        try {
            transaction
                    .remove(fragment)
                    .commit();
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * 从 FragmentManager 中按 tag 移除 Fragment。
     *
     * @param fragmentManager FragmentManager
     * @param tag             Fragment 标签
     * @return 成功移除返回 true，否则 false
     */
    public static boolean removeFragmentByTag(FragmentManager fragmentManager, String tag) {
        final Fragment fragment = findFragmentInManager(fragmentManager, tag);
        // Returns false without starting a transaction when the tag is not found.
        return fragment != null && removeFragmentInstance(fragmentManager, fragment);
    }

    /**
     * 将动画应用到 Fragment 的视图。
     *
     * @param fragment  Fragment
     * @param animation 动画
     */
    public static void animateFragmentView(Fragment fragment, Animation animation) {
        if (fragment == null) {
            return;
        }
        // There is no view before it is created or after it is destroyed, and then no animation
        // runs.
        final View view = fragment.getView();
        if (view != null) {
            view.startAnimation(animation);
        }
    }
}
