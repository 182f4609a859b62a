package convert;

import pu.b0_2;
import pu.d0_2;

/**
 * This has a single abstract method, so a lambda can implement it.
 */
public interface Transformer {

    d0_2 transform(b0_2 r);

}
