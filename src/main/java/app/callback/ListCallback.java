/*
 * A single generic callback that receives a list whose element type extends MessageAction.
 */
package app.callback;

import java.util.List;

import messageaction.MessageAction;

public interface ListCallback {
    <T extends MessageAction> void onListReady(List<T> newList);
}
