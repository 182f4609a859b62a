/*
 * Chained builder interface: b takes a Service and returns the builder, and a returns e8.d_2.
 */
package h8;

import android.app.Service;

/**
 * Serviceを受け取るビルダー.
 */
public interface d_2 {

  d_2 b(Service service);

  e8.d_2 a();
}
