package app.contract;

import request.RequestModel;

/**
 * Creates {@link RequestContract}s for {@link RequestModel}s.
 */
public interface ContractFactory {

    /**
     * Produces a contract for the given request model.
     */
    public RequestContract create(RequestModel rm);
}
