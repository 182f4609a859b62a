/*
 * Public beacon API that forwards each call to one BeaconCore, wrapping most calls in try/catch so
 * any Throwable is logged rather than thrown to the caller. A page's life runs doPageInBeacon
 * (viewtime marked "#"), then doInViewsBeacon and doOutViewsBeacon as links enter and leave view,
 * then doPageOutBeacon. doPageOutBeacon closes every link still in view, finishes and flushes the
 * page, sends the "~" viewtime and schedules a PageOutTask. The set of links in view lives in
 * beaconCore.inViews and is shared by doInViewsBeacon, doPageOutBeacon and resetSession. The async
 * variants hand the same work to TaskRunner.
 */
package jp.co.weltalin.android.yssens;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import internal.BeaconCore;
import internal.BeaconParams;
import internal.Config;
import internal.EventFormatter;
import internal.KeyOptions;
import internal.KeyValidator;
import internal.LinkData;
import internal.PageOutTask;
import internal.PublishListener;
import internal.TaskRunner;
import internal.YSSensUtil;

public class YSSensBeaconer {
    /**
     * Stays null if BeaconCore construction threw, in which case each later call fails inside its
     * try block and is only logged.
     */
    BeaconCore beaconCore;

    @Deprecated
    public YSSensBeaconer() {
        this(null, "");
    }

    @Deprecated
    public YSSensBeaconer(Context context, String spaceId) {
        try {
            this.beaconCore = new BeaconCore(context, spaceId);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.YSSensBeaconer", th);
        }
    }

    public YSSensBeaconer(Context context, String appId, String selectorId) {
        try {
            this.beaconCore = new BeaconCore(context, appId, selectorId);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.YSSensBeaconer", th);
        }
    }

    /**
     * Session params, view counts and in-view links are cleared before renewSession, so after a
     * reset doInViewsBeacon records already visible links again.
     */
    public void resetSession() {
        try {
            BeaconCore beaconCore = this.beaconCore;
            beaconCore.session = null;
            beaconCore.sessionParams.clear();
            beaconCore.viewCounts.clear();
            beaconCore.inViews.clear();
            beaconCore.renewSession();
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.resetSession", th);
        }
    }

    @Deprecated
    public void beaconer(BeaconParams defaultParams) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            Object spaceId = defaultParams.get("spaceId");
            if (spaceId instanceof String) {
                String spaceIdText = spaceId.toString();
                if (YSmartSensor.isEmpty(spaceIdText)) {
                    YSSensUtil.logInvalidArgument();
                } else {
                    beaconCore.spaceId = Long.parseLong(spaceIdText);
                }
            }
            beaconCore.defaultParams = defaultParams;
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.beaconer", th);
        }
    }

    @Deprecated
    public void doViewBeacon(String abtests) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            beaconCore.send(abtests, beaconCore.defaultParams);
            // defaultParams are cleared after one send, so they apply only to the next view
            // beacon.
            beaconCore.defaultParams = null;
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doViewBeacon", th);
        }
    }

    public void doViewBeacon(String abtests, LinkData linkData) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            BeaconParams params = new BeaconParams();
            params.put("linkData", linkData);
            beaconCore.send(abtests, params);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doViewBeacon", th);
        }
    }

    @Deprecated
    public void doViewBeacon(String abtests, LinkData linkData, KeyOptions keys) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            if (keys == null) {
                keys = new KeyOptions();
            }
            BeaconParams hm = new BeaconParams();
            // The key map is copied into a BeaconParams nested under "keys" next to "linkData". A
            // null KeyOptions yields an empty "keys" entry.
            for (Map.Entry<String, String> e : keys.keys.entrySet()) {
                hm.put(e.getKey(), e.getValue());
            }
            BeaconParams params = new BeaconParams();
            params.put("linkData", linkData);
            params.put("keys", hm);
            beaconCore.send(abtests, params);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doViewBeacon", th);
        }
    }

    @Deprecated
    public void setPublishListener(PublishListener listener) {
    }

    public void doClickBeacon(String sec, String slk, String oid) {
        doClickBeacon(sec, slk, oid, "");
    }

    public void doClickBeacon(String sec, String slk, String oid, String linkId) {
        doClickBeacon(sec, slk, oid, linkId, null);
    }

    public void doClickBeacon(String sec, String slk, String oid, String linkId, HashMap<String, String> extValues) {
        try {
            this.beaconCore.click(slk, oid, linkId, extValues);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doClickBeacon", th);
        }
    }

    public void doAsyncClickBeacon(String sec, String slk, String oid) {
        doAsyncClickBeacon(sec, slk, oid, "");
    }

    public void doAsyncClickBeacon(final String sec, final String slk, final String oid, final String linkId) {
        doAsyncClickBeacon(sec, slk, oid, linkId, (HashMap<String, String>) null);
    }

    /**
     * The click runs on TaskRunner, so the runnable catches its own Throwables; they would
     * otherwise surface on another thread with no handler here.
     */
    public void doAsyncClickBeacon(final String sec, final String slk, final String oid, final String linkId, final HashMap<String, String> extValues) {
        TaskRunner.run(new Runnable() {
            @Override
            public final void run() {
                try {
                    YSSensBeaconer.this.beaconCore.click(slk, oid, linkId, extValues);
                } catch (Throwable th) {
                    YSSensUtil.logError("YSSensBeaconer.doAsyncClickBeacon", th);
                }
            }
        });
    }

    public void doInViewBeacon(String sec, String slk) {
        doInViewBeacon(sec, slk, "");
    }

    /**
     * Wraps one link in the list form used by doInViewsBeacon, storing oid under "pos".
     */
    public void doInViewBeacon(String sec, String slk, String oid) {
        HashMap<String, String> item = new HashMap();
        item.put("sec", sec);
        item.put("slk", slk);
        item.put("pos", oid);
        ArrayList<HashMap<String, String>> items = new ArrayList();
        items.add(item);
        doInViewsBeacon(items);
    }

    public void doInViewsBeacon(ArrayList<HashMap<String, String>> items) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            if (items != null) {
                // One timestamp is taken for the whole batch, so every link in one call shares it.
                String timestamp = BeaconCore.timestamp();
                Iterator<HashMap<String, String>> it = items.iterator();
                while (it.hasNext()) {
                    HashMap<String, String> item = it.next();
                    String sec = item.get("sec");
                    String slk = item.get("slk");
                    // An item without sec or slk is logged and skipped, and the rest of the batch
                    // is still processed.
                    if (YSmartSensor.isEmpty(sec) || YSmartSensor.isEmpty(slk)) {
                        YSSensUtil.logInvalidArgument();
                        continue;
                    }
                    String pos = item.get("pos");
                    // A null pos becomes "" so it matches the ViewItem made for the same link by
                    // doInViewBeacon(sec, slk), which passes "".
                    if (pos == null) {
                        pos = "";
                    }
                    // Each link is recorded only once while it stays in view.
                    BeaconCore.ViewItem viewItem = beaconCore.new ViewItem(sec, slk, pos);
                    if (!beaconCore.inViews.contains(viewItem)) {
                        beaconCore.inViews.add(viewItem);
                        // The viewable entry is "+", sec, ":", link index, "#" and timestamp, e.g.
                        // sec "hd", index 2, timestamp T gives "+hd:2#T".
                        int index = beaconCore.getLinkIndex(sec, slk, pos);
                        beaconCore.addViewable(String.format(Locale.getDefault(), "+%s:%s%s%s", sec, String.valueOf(index), "#", timestamp));
                    }
                }
            }
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doInViewsBeacon", th);
        }
    }

    public void doOutViewBeacon(String sec, String slk) {
        doOutViewBeacon(sec, slk, "");
    }

    public void doOutViewBeacon(String sec, String slk, String oid) {
        HashMap<String, String> item = new HashMap();
        item.put("sec", sec);
        item.put("slk", slk);
        item.put("pos", oid);
        ArrayList<HashMap<String, String>> items = new ArrayList();
        items.add(item);
        doOutViewsBeacon(items);
    }

    public void doOutViewsBeacon(ArrayList<HashMap<String, String>> items) {
        try {
            this.beaconCore.outViews(items);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doOutViewsBeacon", th);
        }
    }

    public void doPageInBeacon() {
        try {
            BeaconCore beaconCore = this.beaconCore;
            String timestamp = BeaconCore.timestamp();
            HashMap<String, String> item = new HashMap<>();
            // The "#" prefix marks a page-in viewtime, while doPageOutBeacon uses "~" for
            // page-out.
            StringBuilder sb = new StringBuilder("#");
            sb.append(timestamp);
            item.put("viewtime", sb.toString());
            beaconCore.sendEvent("p_viewtime", item);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doPageInBeacon", th);
        }
    }

    public void doPageOutBeacon() {
        try {
            BeaconCore beaconCore = this.beaconCore;
            // Every link still marked in view is sent as an out-view first, so no view stays open
            // past the page.
            if (beaconCore.inViews.size() > 0) {
                ArrayList<HashMap<String, String>> outs = new ArrayList<>();
                Iterator it = beaconCore.inViews.iterator();
                while (it.hasNext()) {
                    BeaconCore.ViewItem item = (BeaconCore.ViewItem) it.next();
                    HashMap hashMap = new HashMap();
                    hashMap.put("sec", item.sec);
                    hashMap.put("slk", item.slk);
                    hashMap.put("pos", item.pos);
                    outs.add(hashMap);
                }
                beaconCore.outViews(outs);
            }
            // The page is finished and pending viewable entries flushed before the closing
            // viewtime event is sent.
            beaconCore.finishPage();
            beaconCore.flushViewable();
            String unixTime = BeaconCore.timestamp();
            HashMap<String, String> item2 = new HashMap<>();
            StringBuilder sb = new StringBuilder("~");
            sb.append(unixTime);
            item2.put("viewtime", sb.toString());
            beaconCore.sendEvent("p_viewtime", item2);
            // new Handler() uses the calling thread's Looper, so this must run on a thread that
            // has one. Otherwise the constructor throws into the catch after the events above were
            // already sent.
            new Handler().postDelayed(new PageOutTask(beaconCore), 500);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doPageOutBeacon", th);
        }
    }

    public void flushViewable() {
        try {
            this.beaconCore.flushViewable();
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.flushViewable", th);
        }
    }

    public void doAsyncViewBeacon(final String abtests, final LinkData linkData) {
        TaskRunner.run(new Runnable() {
            @Override
            public final void run() {
                // doViewBeacon catches its own Throwables, so the runnable needs no try block.
                YSSensBeaconer.this.doViewBeacon(abtests, linkData);
            }
        });
    }

    public void doAsyncViewBeacon(final String abtests, final LinkData linkData, final HashMap<String, String> extraParams) {
        TaskRunner.run(new Runnable() {
            @Override
            public final void run() {
                // extraParams is a HashMap, so this resolves to the overload that nests the values
                // under "keys", not the KeyOptions one.
                YSSensBeaconer.this.doViewBeacon(abtests, linkData, extraParams);
            }
        });
    }

    public void doAsyncViewBeacon(final String abtests, final BeaconParams beaconParams) {
        TaskRunner.run(new Runnable() {
            @Override
            public final void run() {
                YSSensBeaconer.this.doViewBeacon(abtests, beaconParams);
            }
        });
    }

    public void doStartBeacon() {
        // The casts pick the instance overload, with a null URL and null tracking params.
        doStartBeacon((String) null, (HashMap<String, String>) null);
    }

    public static void doStartBeacon(Context context) {
        doStartBeacon(context, (String) null, (HashMap<String, String>) null);
    }

    public void doStartBeacon(String urlStr, HashMap<String, String> trackingParams) {
        try {
            this.beaconCore.start(urlStr, trackingParams);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doStartBeacon", th);
        }
    }

    public static void doStartBeacon(Context context, String urlStr, HashMap<String, String> trackingParams) {
        try {
            // Builds a one-off BeaconCore with an empty first argument and the configured appId,
            // so a start beacon can be sent without an instance.
            new BeaconCore(context, "", Config.getInstance().appId).start(urlStr, trackingParams);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doStartBeacon", th);
        }
    }

    public void doScrollBeacon(Point position) {
        // Null key and value send the scroll position with no page key. The two wrappers below use
        // "streamid" and "ltarget" as the key.
        doScrollBeaconWithPageKeyValue(position, null, null);
    }

    public void doScrollBeaconWithStreamId(Point position, String streamId) {
        doScrollBeaconWithPageKeyValue(position, "streamid", streamId);
    }

    public void doScrollBeaconWithSec(Point position, String sec) {
        doScrollBeaconWithPageKeyValue(position, "ltarget", sec);
    }

    public void doScrollBeaconWithPageKeyValue(Point position, String key, String value) {
        try {
            this.beaconCore.scroll(position, key, value);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doScrollBeaconWithPageKeyValue", th);
        }
    }

    public void doViewBeacon(String abtests, BeaconParams beaconParams) {
        try {
            this.beaconCore.send(abtests, beaconParams);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doViewBeacon", th);
        }
    }

    public void doViewBeacon(String abtests, LinkData linkData, HashMap<String, String> extraParams) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            // A null map counts as empty, and a null value becomes "", before the entries are
            // nested under "keys" next to "linkData".
            HashMap<String, String> hashMap = extraParams == null ? new HashMap<>() : extraParams;
            BeaconParams params = new BeaconParams();
            for (Map.Entry<String, String> e : hashMap.entrySet()) {
                params.put((String) e.getKey(), e.getValue() != null ? (String) e.getValue() : "");
            }
            BeaconParams params2 = new BeaconParams();
            params2.put("linkData", linkData);
            params2.put("keys", params);
            beaconCore.send(abtests, params2);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doViewBeacon", th);
        }
    }

    public void doEventBeacon(String eventName, HashMap<String, String> keyValuesMap) {
        try {
            BeaconCore beaconCore = this.beaconCore;
            // A null event name is logged and nothing is sent, while a null map is passed through
            // unchanged.
            if (eventName == null) {
                YSSensUtil.logInvalidArgument();
                return;
            }
            // Drop keys that the validator rejects.
            if (keyValuesMap != null) {
                // Keys are removed through the iterator to avoid ConcurrentModificationException.
                // This changes the caller's map in place.
                Iterator<String> it = keyValuesMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!KeyValidator.isValidKey(key) || !KeyValidator.isAllowedKey(key)) {
                        it.remove();
                    }
                }
            }
            // The log shows the map after rejected keys were dropped, which matches what is sent.
            if (beaconCore.options.loggingEnabled) {
                beaconCore.log("Event", EventFormatter.format(eventName, keyValuesMap));
            }
            beaconCore.sendEvent(eventName, keyValuesMap);
        } catch (Throwable th) {
            YSSensUtil.logError("YSSensBeaconer.doEventBeacon", th);
        }
    }
}
