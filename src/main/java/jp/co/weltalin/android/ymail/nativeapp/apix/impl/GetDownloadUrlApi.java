/*
 * Asks the mail gateway for a download URL for one message part, using a fixed gateway address
 * instead of a call name. getEndpointUrl puts the folder id, message id and part key into the
 * query string, with giveurl and clean both set to 1. The method is always GET and there is no
 * body. parseModel treats a reply that starts with "http" as the URL itself and parses anything
 * else as JSON. One specific error message makes it ask AccountTokenHelper for a fresh token
 * before the result is returned.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.MailApiRequest;
import api.request.TokenProvider;
import app.mail.util.AppUtils;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetDownloadUrlResponse;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;
import protocol.ProtocolType;

public class GetDownloadUrlApi extends MailApiRequest<YMailGetDownloadUrlRequest, YMailGetDownloadUrlResponse>{

    public GetDownloadUrlApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    @Override
    protected void onSessionRefreshed(YMailGetDownloadUrlRequest request) throws YMailApiException {
        super.onSessionRefreshed(request);
        // After the base refresh, a YMailApiException coded "AccountJediUser" ends the call, so
        // this request does not go on with the refreshed session.
        throw new YMailApiException("AccountJediUser", null);
    }

    @Override
    protected String getEndpointUrl(YMailGetDownloadUrlRequest request) {
            // fid and mid are URL-encoded before they go into the query.
            String fid = AppUtils.urlEncode(request.getFid());
            String mid = AppUtils.urlEncode(request.getMid());
            String pid = request.getPartEntity().getKey();
            // String.format fills the five %s slots in order: giveurl=1, clean=1, then fid, mid
            // and pid.
            return "https://mail-api.example/ws/mail/v2.0/gw/download?ymappid=YOUR_APP_ID"
                    + String.format("&giveurl=%s&clean=%s&fid=%s&mid=%s&pid=%s", 1, 1, fid, mid, pid);
    }

    @Override
    protected String getMethod(YMailGetDownloadUrlRequest request) {
        // GET in every mode; requestMode plays no part here.
        return "GET";
    }

    @Override
    protected String buildRequestBody(YMailGetDownloadUrlRequest request) {
        // All data travels in the endpoint URL, so both body hooks return null.
        return null;
    }

    @Override
    protected Object getBody(YMailGetDownloadUrlRequest request) {
        return null;
    }

    @Override
    protected YMailGetDownloadUrlResponse parseModel(YMailGetDownloadUrlRequest request, String jsonData) {
        YMailGetDownloadUrlResponse result;
        if (!jsonData.startsWith("http")) {
            result = gson.fromJson(jsonData, getModelClass());

            // Only this exact error message starts a token refresh, with false as the second
            // argument. The parsed error result is still returned to the caller.
            if ("Internal Server Error:GetDownloadUrl".equals(result.getErrorMessage())) {
                AccountTokenHelper accountTokenHelper = AccountTokenHelper.from(context);
                accountTokenHelper.getFreshToken(request.getAccount(), false);
            }
        } else {
            result = new YMailGetDownloadUrlResponse();
            result.setUrl(jsonData);
        }
        return result;
    }

    @Override
    protected Class<? extends YMailGetDownloadUrlResponse> getModelClass() {
        return YMailGetDownloadUrlResponse.class;
    }
}
