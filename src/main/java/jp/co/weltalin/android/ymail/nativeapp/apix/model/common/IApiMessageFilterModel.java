/*
 * A mail filter made of a name, an index, a match type and a list of criteria, plus actions of
 * type T added one at a time. Actions are not read back as a list but by kind, as the mobile alert
 * action or the move to folder action.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterCriterionModel;

public interface IApiMessageFilterModel<T extends IApiMessageFilterActionModel> {

    void setName(final String name);

    void setIndex(final int index);

    void setMatchType(final String matchType);

    IApiMessageFilterActionModel getMobileAlertAction();

    int getIndex();

    String getMatchType();

    void setCriterionList(final List<YMailMessageFilterCriterionModel> criterionList);

    IApiMessageFilterActionModel getMoveFolderAction();

    /**
     * Adds one action; the Cascade model appends, so a second action of the same kind is kept, but
     * only the first is returned by the kind getters.
     */
    void addAction(final T action);

    List<YMailMessageFilterCriterionModel> getCriterionList();

    String getName();

    /** The server's id of the filter; null for a filter not yet saved. */
    String getId();

    void setId(final String id);
}
