/*
 * Pairs a list of log ids with a list of tags and copies both into new lists on construction. If
 * either argument is null, both lists stay empty, so the getters never return null.
 */
package jp.co.weltalin.android.yas.core;

import java.util.ArrayList;
import java.util.List;

class LogIdentifiers {

    private List<Long> ids;
    private List<String> tags;

    private void setIds(List<Long> ids) {
        List<Long> i = new ArrayList<Long>();
        for (Long l : ids) {
            i.add(l);
        }
        this.ids = i;
    }

    private void setTags(List<String> tags) {
        List<String> t = new ArrayList<String>();
        for (String s : tags) {
            t.add(s);
        }
        this.tags = t;
    }

    List<String> getTags() {
        return this.tags;
    }

    LogIdentifiers(List<Long> ids, List<String> tags) {
        this.ids = new ArrayList<Long>();
        this.tags = new ArrayList<String>();

        // A null in either argument leaves both lists empty, even when the other argument has
        // entries.
        if (ids == null || tags == null) {
            return;
        }

        this.setIds(ids);
        this.setTags(tags);
    }

    List<Long> getIds() {
        return this.ids;
    }
}
