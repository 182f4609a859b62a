/*
 * Chained builder interface: b takes a View and returns the builder, and a returns e8.e_2.
 */
package h8;

import android.view.View;

/**
 * Viewを受け取るビルダーinterface.
 */
public interface e_2 {

  e_2 b(View view);

  e8.e_2 a();
}
