/*
 * Shows saved search history entries plus a row without text that clears all history. The two
 * kinds of row use separate view types, so each is recycled only as its own kind. Deletions run
 * through TaskExecutor as conditional tasks. The database delete happens in shouldRun, and the
 * adapter is updated in runTask only if something was removed; a listener is then told. The filter
 * never changes the shown list; it only reports a count.
 */
package app.ui;

import app.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import account.AccountModel;
import app.account6.AccountToken;
import app.mail.YMailDataManager;
import app.request.TaskExecutor;
import app.util.ResourceUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;

/**
 * Adapter for search history items.
 */
public class SearchHistoryAdapter extends ArrayAdapter<AccountToken> {

    /**
     * Index 0 is the entry layout and index 1 the clear row layout. The length, 2, is the view
     * type count, and the indexes match getItemViewType.
     */
    private final int layoutIds[];
    private Listener listener;
    private Filter filter;
    private AccountModel themeSource;

    public SearchHistoryAdapter(Context ctx, int resId, int textResId, List<AccountToken> objects,
            AccountModel theme) {
        super(ctx, resId, android.R.id.title, objects);
        // The filter keeps the list passed here.
        filter = new ItemFilter(objects);
        layoutIds = new int[]{resId, textResId};
        themeSource = theme;
    }

    /**
     * Reuses a holder from the tag, or builds one from the title and button1 children and tints
     * the action icon once. Returns null if the title is not a TextView or the action view is
     * missing.
     */
    private RowHolder getRowHolder(View anchor) {
        if (anchor == null) {
            return null;
        }

        RowHolder holder;
        if (anchor.getTag() instanceof RowHolder) {
            holder = (RowHolder) anchor.getTag();
        } else {
            View textView = anchor.findViewById(android.R.id.title);
            View actionView = anchor.findViewById(android.R.id.button1);
            if (!(textView instanceof TextView) || actionView == null) {
                return null;
            }

            holder = new RowHolder();
            holder.text = (TextView) textView;
            holder.action = actionView;
            ThemeUtils.tintImageView(actionView, ResourceUtils.getColor(getContext(), R.color.s_icon));
            anchor.setTag(holder);
        }

        return holder;
    }

    /**
     * A row counts as an entry only when its item has non-empty token text. A null or empty item
     * gets the clear row.
     */
    private boolean hasSecondaryText(int position) {
        AccountToken item = getItem(position);
        return (item != null) && !TextUtils.isEmpty(item.getToken());
    }

    private void deleteAllItems() {
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {

            @Override
            public boolean shouldRun() {
                // Deletes every history entry for this account. The adapter is cleared only when
                // at least one row was removed.
                int numRemoved = YMailDataManager.deleteAllSearchHistory(getContext(), themeSource);
                return numRemoved > 0;
            }

            @Override
            public void runTask() {
                clear();
                if (listener != null) {
                    listener.onCleared();
                }
            }
        });
    }

    private void deleteItem(final AccountToken token) {
        TaskExecutor.executeTask(new TaskExecutor.ConditionalTask() {

            @Override
            public boolean shouldRun() {
                // The item's timestamp serves as its database id.
                long id = token.getTimestamp();
                int numRemoved = YMailDataManager.deleteSearchHistoryById(getContext(), id);
                return numRemoved > 0;
            }

            @Override
            public void runTask() {
                remove(token);
                if (listener != null) {
                    listener.onItemRemoved();
                }
                // If exactly one item is left after the removal, it is removed too. For example,
                // deleting one of two items empties the list.
                if (getCount() == 1) {
                    remove(getItem(0));
                }
            }
        });
    }

    private void bindClearAction(View anchor) {
        // A click anywhere on the clear row deletes all history.
        anchor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteAllItems();
            }
        });
    }

    private void bindRow(View anchor, int position) {
        final AccountToken token = getItem(position);
        final RowHolder holder = getRowHolder(anchor);
        if (holder == null) {
            return;
        }
        if (token != null) {
            holder.text.setText(token.getToken());
            // A new listener is set on each bind, so a recycled row deletes the token it currently
            // shows.
            holder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteItem(token);
                }
            });
        }
    }

    public ThemeDrawables getTheme() {
        return YMailDynamicThemeUtils.getCachedTheme(themeSource.getAccountName());
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries are type 0 and the clear row is type 1, matching getViewTypeCount of 2.
        return hasSecondaryText(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View anchor;

        // Entry rows come from ArrayAdapter's layout and then bindRow. The clear row is inflated
        // from layoutIds[1] once, and its recycled view is returned unchanged.
        if (hasSecondaryText(position)) {
            anchor = super.getView(position, convertView, parent);
            bindRow(anchor, position);
        } else if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            anchor = inflater.inflate(layoutIds[1], null);
            bindClearAction(anchor);
        } else {
            anchor = convertView;
        }

        // Only newly created rows get the theme background; recycled rows already have it.
        if (convertView == null) {
            Context ctx = getContext();
            if (ctx instanceof ContextThemeWrapper) {
                ThemeDrawables theme = getTheme();
                ViewUtils.setBackgroundDrawable(anchor, theme.getAlertDrawable((ContextThemeWrapper) ctx));
            }
        }

        return anchor;
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    public void setListener(Listener l) {
        listener = l;
    }

    /**
     * Returns every stored item for an empty constraint and none otherwise. publishResults does
     * nothing, so the adapter's contents never change through filtering.
     */
    private final class ItemFilter extends Filter {

        private List<AccountToken> items;

        private ItemFilter(List<AccountToken> objects) {
            items = objects;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (TextUtils.isEmpty(constraint)) {
                filterResults.count = items.size();
                filterResults.values = items;
            } else {
                filterResults.count = 0;
                filterResults.values = null;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // NOP.
        }
    }

    /**
     * Called from runTask, only after the matching deletion removed at least one row.
     */
    public interface Listener {

        void onItemRemoved();

        void onCleared();
    }

    private static class RowHolder {

        TextView text;
        View action;
    }

}
