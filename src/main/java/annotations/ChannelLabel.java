/*
 * A named item that also exposes a label string.
 */
package annotations;

import meta.Named;

public interface ChannelLabel extends Named {
    String getLabel();
}
