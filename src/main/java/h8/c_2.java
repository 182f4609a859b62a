/*
 * Chained builder interface: b takes a Fragment and returns the builder, and a returns e8.c_2.
 */
package h8;

import androidx.fragment.app.Fragment;

/**
 * Fragmentを受け取るbuilder.
 */
public interface c_2 {

  c_2 b(Fragment fragment);

  e8.c_2 a();
}
