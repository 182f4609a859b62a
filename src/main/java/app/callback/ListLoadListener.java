/*
 * Has the same list shape as ListCallback, plus an isMorePage boolean passed with the list.
 */
package app.callback;

import java.util.List;

import messageaction.MessageAction;

public interface ListLoadListener {
    <T extends MessageAction> void onListLoaded(List<T> newList, boolean isMorePage);


}
