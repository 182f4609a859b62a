package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;

import java.util.List;

/**
 * An ArrayAdapter for single-choice dialog lists: the row at the selected index is shown checked
 * (when its view is Checkable), every other row unchecked.
 *
 * @param <T> the type of the rows
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

    private int selectedIndex = AdapterView.INVALID_POSITION;

    public BaseListAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public BaseListAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * INVALID_POSITION leaves every row unchecked. The rows on screen are redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Whether the row at position is the selected one.
     */
    public boolean isChecked(int position) {
        return position == selectedIndex;
    }

    protected void bindView(Checkable view, int position) {
        view.setChecked(position == selectedIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof Checkable) {
            bindView((Checkable) view, position);
        }
        return view;
    }
}
