/*
 * Serializable, read-only contract for a titled set of announcement notifications. Each
 * notification exposes an expiry time, target flags, a list of target ids, its text and a URL. A
 * notification can also be used wherever IJsonTarget is expected.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.io.Serializable;
import java.util.List;

import jp.co.weltalin.android.ymail.jsonconf.entities.common.IJsonTarget;

public interface IAnnouncementModelContainer extends Serializable {

    public interface ITargetMemberFlags extends Serializable {
        public boolean isTargeted();
    }

    public interface YMailAnnounceNotificationModel extends IJsonTarget, Serializable {
        public long getExpireTime();
        public ITargetMemberFlags getTargetFlags();
        public List<Integer> getTargetIds();
        public String getText();
        public String getUrl();
    }

    public YMailAnnounceNotificationModel[] getNotifications();
    public String getTitle();
}
