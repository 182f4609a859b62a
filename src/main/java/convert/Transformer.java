/*
 * Produces an OkHttp Response for a given Request.
 */
package convert;

import okhttp3.Request;
import okhttp3.Response;

public interface Transformer {

    Response transform(Request r);

}
