/*
 * Common accessor for the list of external-mail fetch results, so responses of different shapes
 * are read alike.
 */
package jp.co.weltalin.android.ymail.nativeapp.model;

import java.util.List;

public interface IYMailFetchExternalMailResult {
    List<YMailFetchExternalMailResultModel> getFetchResults();
}
