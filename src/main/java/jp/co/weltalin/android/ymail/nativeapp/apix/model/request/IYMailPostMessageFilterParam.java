/*
 * Declares a request parameter that takes one message filter or a list of them, typed by a filter
 * model.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.request;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;

public interface IYMailPostMessageFilterParam<T extends IApiMessageFilterModel> {

    void setFilter(T filter);
    
    void setFilters(List<T> filters);

    T getFilter();
}
