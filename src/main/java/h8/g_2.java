/*
 * Chained builder interface: b takes a View and returns the builder, and a returns e8.g_2.
 */
package h8;

import android.view.View;

/**
 * Viewを受け取るビルダーinterface.
 */
public interface g_2 {

  g_2 b(View view);

  e8.g_2 a();
}
