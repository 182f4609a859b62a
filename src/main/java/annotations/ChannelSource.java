/*
 * Combines a source with the full channel configuration and adds no members.
 */
package annotations;

import meta.Source;

public interface ChannelSource extends Source, ChannelConfig {
}
