/*
 * Base for mail API calls that connects typed request and response models to HTTP through Gson.
 * getBody serializes the request model for methods other than GET and DELETE. getHeaders builds
 * the common mail headers for the subclass endpoint and then adds authorization. parseModel turns
 * a non-empty response body into the subclass model class. Subclasses supply getEndpoint and may
 * override getGson to use a different Gson for either direction.
 */
package app.mail.apix;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.http3.HttpRequest;
import app.http3.HttpResponse;

import app.util.HttpUtils;

import api.request.ApiRequest;
import api.request.ApiResponse;
import api.request.TokenProvider;

import java.io.FileNotFoundException;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;

public abstract class BaseApiRequest<REQ, MODEL> extends ApiRequest<REQ, MODEL> {

    /**
     * One Gson instance shared by all requests, returned by getGson unless a subclass overrides
     * it.
     */
    public static final Gson gson = new Gson();

    protected Context context;

    /**
     * Keeps only the application context, so the request never holds a shorter-lived context; a
     * null context leaves the field null.
     */
    public BaseApiRequest(Context context, HttpRequest<HttpResponse> request, TokenProvider token){
        super(request, token);
        if(context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * GET and DELETE send no body. Other methods send the model as JSON, or nothing when the
     * request Gson is null.
     */
    @Override
    protected Object getBody(REQ requestModel) {
        if(requestModel == null) return null;
         String method = getMethod(requestModel);
        if ("GET".equals(method) || "DELETE".equals(method)) {
            return null;
        } else {
            Gson gson = getGsonForRequest(requestModel);
            if (gson == null) return null;
            return gson.toJson(requestModel);
        }
    }

    protected abstract String getEndpoint();

    @Override
    protected Map<String, String> getHeaders(REQ requestModel){
        Map<String, String> headers = MailApis.buildHeaders(context, getEndpoint(), null);
        addAuthHeader(requestModel, headers);
        return headers;
    }

    /**
     * An empty body, a null Gson or a null model class each yield null instead of a parse attempt.
     */
    @Override
    protected MODEL parseModel(REQ requestModel, String responseBody){
        if(TextUtils.isEmpty(responseBody)) return null;
        Gson gson = getGsonForResponse(requestModel);
        if(gson == null) return null;
        Class<? extends MODEL> clazz = getModelClass();
        if(clazz == null) return null;
        return gson.fromJson( responseBody, clazz);
    }

    /**
     * Hook that receives the model and the target class, so a subclass can pick a Gson per request
     * or per direction.
     */
    protected <T> Gson getGson(REQ model, Class<T> clazz){
        return gson;
    }

    protected Gson getGsonForRequest(REQ requestModel){
        return getGson(requestModel, requestModel.getClass());
    }

    protected Gson getGsonForResponse(REQ requestModel){
        return getGson(requestModel, getModelClass());
    }

    protected boolean shouldRetry(REQ requestModel, ApiResponse<MODEL> apiResponse, int retryCount) throws FileNotFoundException, YMailApiException, YMailBatchException, YMailExpireAccessTokenException, YMailRefreshTokenException {
        return HttpUtils.isSuccessStatus(retryCount);
    }
}
