/*
 * Abstract holder for PostMessageFilters that exposes a static descriptor builder and a helper
 * that fills a filter request's link and id; it overrides nothing.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import app.apix.request.ApiRequest;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSLinkModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageFilterRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

public abstract class PostMessageFiltersApi extends MailApiRequest<YMailPostMessageFilterRequest, YMailVoidResponse> {

    protected PostMessageFiltersApi() {
        super(null, null, null, null);
    }

    public static ApiRequest newMessageFiltersCall(String crumb) {
        return ApiMapper.createRequestPair("PostMessageFilters", crumb);
    }

    public static void addFilterLink(YMailPostMessageFilterRequest request) {
        // Returns without effect for null. Otherwise it sets a relative link whose href is the
        // secure, app-id-free PostMessageFilters URL for the request's mailbox id, and sets the id
        // to messageFilters. Any earlier link or id is replaced.
        if (request == null) {
            return;
        }
        JWSLinkModel linkModel = new JWSLinkModel();
        linkModel.setType("RELATIVE");
        linkModel.setHref(newMessageFiltersCall(request.getMailBoxId()).setSecure(true).setAppIdEnabled(false).getUrl());
        request.setLink(linkModel);
        request.setId("messageFilters");
    }

}
