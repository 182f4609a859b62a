/*
 * Visits the root views of shown views held in the session registry, ordered by ascending Z. The
 * delegate walker is passed to the visitor, so descent below each root goes through the delegate.
 * getRect returns a zero rect with device info attached rather than real coordinates.
 */
package app.viewability;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import app.session.SessionItem;

import org.json.JSONObject;

import app.registry.SessionRegistry;
import app.util.DeviceInfo;
import app.util.LogInitializer;
import app.util.ViewUtil;

/**
 * ルートビューのみ走査する ViewWalker。
 * ルートビューは Z 順に並べて走査します。
 */
public class RootViewWalker implements ViewTraversal {

    private final ViewTraversal delegate;

    public RootViewWalker(final ViewTraversal delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject getRect(final View view) {
        // 実際の画面座標は未サポート
        JSONObject rect = LogInitializer.createRect(0, 0, 0, 0);
        // The view argument is not read, so every rect is zero-sized with device info attached,
        // including one for null.
        LogInitializer.addDeviceInfo(rect, DeviceInfo.getDeviceInfo());
        return rect;
    }

    @Override
    public void traverse(final View view, final JSONObject parent, final ViewVisitor visitor, boolean useZ, boolean scoped) {
        // The view and useZ arguments are ignored; the roots come from the registry, not from the
        // given view.
        for (View v : collectRootViews()) {
            visitor.visit(v, delegate, parent, scoped);
        }
    }

    ArrayList<View> collectRootViews() {
        ArrayList<View> rootViews = new ArrayList<View>();
        SessionRegistry registry = SessionRegistry.getInstance();
        // Without a registry the list is empty and nothing is visited.
        if (registry != null) {
            // IdentityHashMapの想定最大サイズは「要素数 * 2 + 3」
            Collection<SessionItem> sessions = registry.getItems();
            int entryCount = sessions.size() * 2 + 3;
            IdentityHashMap<View, Object> map = new IdentityHashMap<>(entryCount);
            for (SessionItem item : sessions) {
                final View view = item.getView();
                if (view != null && ViewUtil.isShown(view)) {
                    final View rootView = view.getRootView();
                    // The identity map keeps one entry per root, so several registered views under
                    // the same root add that root only once.
                    if (rootView != null && !map.containsKey(rootView)) {
                        map.put(rootView, rootView);
                        float z = ViewUtil.getZOrder(rootView);
                        int index = rootViews.size();
                        // The insertion keeps ascending Z and is stable. With roots at Z 0 and 2,
                        // a new root at Z 1 moves past the 2, stops at the 0 and gives 0, 1, 2. A
                        // root with an equal Z goes after the existing ones.
                        while (index > 0 && ViewUtil.getZOrder(rootViews.get(index - 1)) > z)
                            index--;
                        rootViews.add(index, rootView);
                    }
                }
            }
        }
        return rootViews;
    }
}
