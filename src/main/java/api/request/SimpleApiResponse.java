/*
 * Holds the raw response and the parsed model given at construction and returns them unchanged;
 * ApiRequest.createResponse builds one by default.
 */
package api.request;

import app.http3.HttpResponse;

public class SimpleApiResponse<MODEL> implements ApiResponse<MODEL> {

    protected HttpResponse response;
    protected MODEL model;

    public SimpleApiResponse(HttpResponse response, MODEL model) {
        this.response = response;
        this.model = model;
    }

    @Override
    public HttpResponse getResponse() {
        return response;
    }

    @Override
    public MODEL getModel() {
        return model;
    }
}
