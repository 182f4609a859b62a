/*
 * Uploads one file, read from a content URI, to a fixed gateway upload URL. buildRequest lets the
 * base build the request context first. It then opens the file through the ContentResolver and
 * attaches it, with its name, content type and progress monitor, using ApiMapper.fillUploadPart.
 * shouldRetry retries only when the base would, but turns five known upload error codes into a
 * YMailApiException. parseModel accepts the reply either as a JSON array, taking its first
 * element, or as a single object. A session refresh ends the call with an "AccountJediUser"
 * exception.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import api.request.ApiResponse;
import api.request.TokenProvider;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.RequestContext;
import app.mail.apix.ApiMapper;
import app.mail.apix.MailApiRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailUploadFileRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailUploadFileResponse;
import protocol.ProtocolType;

public class YMailUploadFileApi extends MailApiRequest<YMailUploadFileRequest, YMailUploadFileResponse> {

    public YMailUploadFileApi(
            Context context,
            HttpRequest<HttpResponse> httpRequest,
            TokenProvider tokenProvider,
            ProtocolType requestMode) {
        super(context, httpRequest, tokenProvider, requestMode);
    }

    @Override
    protected void onSessionRefreshed(YMailUploadFileRequest request) throws YMailApiException {
        super.onSessionRefreshed(request);
        // The base refresh runs, then the upload always fails with this exception.
        throw new YMailApiException("AccountJediUser", null);
    }

    @Override
    protected String getEndpointUrl(YMailUploadFileRequest request) {
        // The URL is fixed and does not depend on the request or on requestMode.
        return "https://mail-api.example/ws/mail/v2.0/gw/upload?ymappid=YOUR_APP_ID";
    }

    @Override
    protected RequestContext buildRequest(YMailUploadFileRequest request) throws FileNotFoundException {
        // The base context is built first, so the upload part is added to it instead of replacing
        // it.
        RequestContext requestContext = super.buildRequest(request);
        // ContentResolver.openInputStream throws FileNotFoundException if the URI can't be opened,
        // and that passes out of buildRequest. The stream is not closed in this method.
        InputStream inputStream = context.getContentResolver().openInputStream(request.getUri());
        ApiMapper.fillUploadPart(requestContext, inputStream, request.getFileName(), null, request.getContentType(), request.getProgressMonitor());
        return requestContext;
    }

    @Override
    protected String buildRequestBody(YMailUploadFileRequest request) {
        // The file travels as the upload part added in buildRequest, so there is no body string.
        return null;
    }

    @Override
    protected Object getBody(YMailUploadFileRequest request) {
        // The request object itself is returned as the body, unlike the void bodies of the other
        // classes.
        return request;
    }

    @Override
    protected boolean shouldRetry(YMailUploadFileRequest request, ApiResponse<YMailUploadFileResponse> apiResponse, int currentRetry) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        // If the base says not to retry, the result is false and the error code is never read.
        if (super.shouldRetry(request, apiResponse, currentRetry)) {
            String errorCode = apiResponse.getModel().getErrorCode();
            // An empty or null error code means the failure is not one of the listed ones, so the
            // request is retried.
            if (TextUtils.isEmpty(errorCode)) {
                return true;
            }
            // For example, the code "uploadFileSizeError" throws
            // YMailApiException("uploadFileSizeError") and stops the retries. Any code not listed
            // returns true and the request is retried.
            switch (errorCode) {
                case "uploadNoFileError":
                case "uploadInternalError":
                case "uploadPartialFileError":
                case "uploadAuthError":
                case "uploadFileSizeError":
                    throw new YMailApiException(errorCode, null);

                default:
                    return true;
            }
        }
        return false;
    }

    @Override
    protected YMailUploadFileResponse parseModel(YMailUploadFileRequest request, String jsonData) {
        // The response is either a list with one element or a single object
        YMailUploadFileResponse errorModel;
        // The array form is tried first, and its first element is used. An empty array or an
        // empty body yields no model.
        try {
            Type resultType = new TypeToken<List<YMailUploadFileResponse>>() {
            }.getType();
            // For example, [{...}] yields its first element, [] yields null, and an empty body
            // gives a null list and so a null result.
            List<YMailUploadFileResponse> models = gson.fromJson(jsonData, resultType);
            errorModel = (models == null || models.isEmpty()) ? null : models.get(0);
        } catch (JsonSyntaxException e) {
            // A single object fails the list parse and is read here. If this parse also fails, its
            // JsonSyntaxException passes to the caller.
            errorModel = gson.fromJson(jsonData, YMailUploadFileResponse.class);
        }
        return errorModel;
    }

    @Override
    protected Class<? extends YMailUploadFileResponse> getModelClass() {
        // Also the target type for the single-object branch of parseModel.
        return YMailUploadFileResponse.class;
    }
}
