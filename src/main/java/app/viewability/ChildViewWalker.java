/*
 * Walks the direct children of a ViewGroup and hands each one to a ViewVisitor together with this
 * walker, either in child-index order or grouped by ascending Z. Each traverse call visits only
 * one level; the visitor receives this walker so it can descend further. getRect reports a view's
 * on-screen position and size, using a location buffer shared by all calls.
 */
package app.viewability;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.util.LogInitializer;

import org.json.JSONObject;

/**
 * ViewGroup のチルドレンビューを走査する ViewWalker。
 * 出現順か、あるいは指定があれば Z 順。
 */
public class ChildViewWalker implements ViewTraversal {

    /**
     * Scratch buffer refilled by each getLocationOnScreen call; its two values are copied into the
     * rect straight away.
     */
    private final int[] location = new int[2];

    private void traverseChildren(ViewGroup viewGroup, final JSONObject parent, final ViewVisitor visitor, boolean scoped) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            visitor.visit(viewGroup.getChildAt(i), this, parent, scoped);
        }
    }

    // Z値でグループ化し、昇順に走査する
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void traverseSortedByZ(ViewGroup viewGroup, final JSONObject parent, final ViewVisitor visitor, boolean scoped) {
        HashMap<Float, ArrayList<View>> zmap = new HashMap<Float, ArrayList<View>>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            // Views with equal getZ share one list, so inside a group they keep their child-index
            // order.
            ArrayList<View> vlist = zmap.get(v.getZ());
            if (vlist == null) {
                vlist = new ArrayList<View>();
                zmap.put(v.getZ(), vlist);
            }
            vlist.add(v);
        }
        ArrayList<Float> zs = new ArrayList<Float>(zmap.keySet());
        // Groups are sorted ascending: children A(z=2), B(z=0) and C(z=2) are visited as B, A, C.
        Collections.sort(zs);
        for (float z : zs) {
            ArrayList<View> vlist = zmap.get(z);
            for (View v : vlist) {
                visitor.visit(v, this, parent, scoped);
            }
        }
    }

    @Override
    public JSONObject getRect(final View view) {
        if (view == null) {
            // A null view yields a zero rect instead of failing.
            return LogInitializer.createRect(0, 0, 0, 0);
        } else {
            int width = view.getWidth();
            int height = view.getHeight();
            view.getLocationOnScreen(this.location);
            return LogInitializer.createRect(this.location[0], this.location[1], width, height);
        }
    }

    @Override
    public void traverse(final View view, final JSONObject parent, final ViewVisitor visitor, boolean useZ, boolean scoped) {
        // A view that is not a group has no children, so nothing is visited.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewgroup = (ViewGroup)view;
        if (useZ) {
            traverseSortedByZ(viewgroup, parent, visitor, scoped);
        } else {
            traverseChildren(viewgroup, parent, visitor, scoped);
        }
    }
}
