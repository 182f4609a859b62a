/*
 * Read view of a filter-list result, giving the filters and the largest number of filters allowed;
 * DEFAULT_MAX_FILTER_COUNT is a shared fallback for that limit.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.response;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;

public interface IYMailGetMessageFilterResult<T extends IApiMessageFilterModel> {

    static final int DEFAULT_MAX_FILTER_COUNT = 200;

    int getMaxFilterCount();

    List<T> getFilters();
}
