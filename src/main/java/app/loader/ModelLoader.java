package app.loader;

import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.RequestContext;
import app.request.TaskExecutor;
import app.util.HttpUtils;

/**
 * Loads one JSON model from a URL and keeps the last result in memory. {@link #load()} blocks on
 * the network, so it runs off the main thread; {@link #refresh()} runs it in the background.
 */
public abstract class ModelLoader<T> {
    protected final HttpRequest<HttpResponse> client;
    protected final ModelParser<T> parser;
    protected final String url;
    /** Set by refresh and invalidate: the next load goes to the network. */
    protected volatile boolean forceRefresh;
    private volatile boolean loading;
    private volatile T currentResult;

    protected ModelLoader(HttpRequest<HttpResponse> client, ModelParser<T> parser, String url) {
        this.client = client;
        this.parser = parser;
        this.url = url;
    }

    /**
     * Returns the result held now, or fetches and parses the model when there is none. The result
     * is null when the request or the parse fails.
     */
    public T load() {
        T result = getCurrentResult();
        if (result != null) {
            return result;
        }
        loading = true;
        try {
            HttpResponse response = executeRequest(HttpUtils.createJsonRequest(url));
            result = parseResponse(response);
            forceRefresh = false;
            onResultReady(result, response != null ? response.getText() : null);
            return result;
        } finally {
            loading = false;
        }
    }

    /**
     * Drops the held result and loads again in the background.
     */
    public void refresh() {
        invalidate();
        loading = true;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCached() {
        return currentResult != null;
    }

    /**
     * Drops the held result; the next load fetches the model again.
     */
    public void invalidate() {
        currentResult = null;
        forceRefresh = true;
    }

    public void clearCache() {
        invalidate();
    }

    protected T getCurrentResult() {
        return currentResult;
    }

    protected HttpResponse executeRequest(RequestContext request) {
        return client.execute(request);
    }

    protected T parseModel(String text) {
        return parser.parse(text);
    }

    /**
     * Only a 200 response is parsed; any other gives null.
     */
    protected T parseResponse(HttpResponse response) {
        return HttpUtils.isHttpOk(response) ? parseModel(response.getText()) : null;
    }

    protected void onResultReady(T result, String response) {
        currentResult = result;
    }
}
