/*
 * Contract for turning a Request into a Response.
 */
package request;

import requestmodel.Request;
import responsemodel.Response;

public interface Resolver {
    Response resolve(Request r);
}
