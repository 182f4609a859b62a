/*
 * Runs one typed HTTP call. execute asks the subclass hooks for the URL, method, headers and body
 * and packs them into a request context, then sends it through the client. It then parses the
 * response text into a model and wraps both in an ApiResponse. Subclasses must supply the abstract
 * hooks, and may override parseResponse or createResponse to change how parsing works or which
 * wrapper is returned.
 */
package api.request;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.MapRequestContext;
import app.http3.RequestContext;

public abstract class ApiRequest<REQ, MODEL> {

    protected HttpRequest<HttpResponse> client;

    protected TokenProvider tokenProvider;

    /**
     * When true, execute returns null before building or sending anything.
     */
    protected boolean cancelled;

    public ApiRequest(HttpRequest<HttpResponse> client, TokenProvider tokenProvider) {
        this.client = client;
        this.tokenProvider = tokenProvider;
    }

    protected abstract Map<String, String> getHeaders(REQ request);

    /**
     * Adds a Bearer Authorization header: token "abc" gives "Bearer abc". It does nothing if the
     * map or the provider is null, or if the token is null or empty, so callers get no header
     * rather than an empty one.
     */
    protected void addAuthHeader(REQ request, Map<String, String> headers) {
        if (headers == null) return;
        if (tokenProvider == null) return;
        String accessToken = tokenProvider.getToken();
        if (TextUtils.isEmpty(accessToken)) return;
        headers.put("Authorization", "Bearer " + accessToken);
    }

    protected abstract Object getBody(REQ request);

    protected abstract String getUrl(REQ request);

    protected abstract String getMethod(REQ request);

    protected abstract Class<? extends MODEL> getModelClass();

    protected ApiResponse<MODEL> createResponse(REQ request, HttpResponse response, MODEL model) {
        return new SimpleApiResponse<>(response, model);
    }

    protected abstract MODEL parseModel(REQ request, String response);

    protected String getRequestName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Keys "url" and "method" are always set. "header" and "body" are added only when their hooks
     * return non-null, so a null body leaves the key absent.
     */
    protected RequestContext buildRequest(REQ request) throws FileNotFoundException {
        MapRequestContext context = new MapRequestContext();
        context.put("url", this.getUrl(request));
        context.put("method", this.getMethod(request));

        Map<String, String> headers = getHeaders(request);
        if (headers != null) {
            context.put("header", headers);
        }

        Object body = getBody(request);
        if (body != null) {
            context.put("body", body);
        }

        return context;
    }

    protected MODEL parseResponse(REQ request, HttpResponse response) throws YMailExpireAccessTokenException {
        return this.parseModel(request, response.getText());
    }

    public ApiResponse<MODEL> execute(REQ request) throws FileNotFoundException, YMailExpireAccessTokenException {
        if (this.cancelled) {
            return null;
        }
        HttpResponse response = this.client.execute(this.buildRequest(request));
        // The model is parsed before the wrapper is built, so a parse exception leaves execute and
        // no ApiResponse is returned.
        return this.createResponse(request, response, this.parseResponse(request, response));
    }
}
