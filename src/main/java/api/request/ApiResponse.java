/*
 * Pairs the raw HTTP response with the model parsed from its text.
 */
package api.request;

import app.http3.HttpResponse;

public interface ApiResponse<MODEL> {

    HttpResponse getResponse();
    MODEL getModel();
}
