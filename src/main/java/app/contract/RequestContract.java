package app.contract;

import meta.Named;

import request.RequestModel;

/**
 * A named object that exposes a request model.
 */
public interface RequestContract extends Named {

    /**
     * @return The request model.
     */
    public RequestModel getRequestModel();
}
