/*
 * Chained builder interface: b and c set one instance each and return the builder, and a returns
 * e8.f_2.
 */
package h8;

import androidx.lifecycle.s0_2;

/**
 * ビルダーinterface.
 */
public interface f_2 {

  f_2 b(s0_2 instance);

  f_2 c(d8.c_2 instance);

  e8.f_2 a();
}
