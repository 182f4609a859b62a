/*
 * A ListActivity that shows a fixed list layout and does nothing on item clicks unless a subclass
 * overrides onListItemClick.
 */
package jp.co.weltalin.android.common;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

public class YArrayListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_array_list_activity);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {}

}
