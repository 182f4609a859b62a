/*
 * Single operation: run the request described by a context and return a typed result.
 */
package app.http3;

public interface HttpRequest<T> {

    T execute(RequestContext reqCtx);
}
