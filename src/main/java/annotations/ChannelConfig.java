/*
 * Declares the channel configuration contract: a configurable descriptor that exposes its
 * schedule, policy, label and tracker.
 */
package annotations;

import channel.ChannelSchedule;
import channel.ChannelTracker;

import meta.Configurable;
import meta.Descriptor;

import policy.ChannelPolicy;

public interface ChannelConfig extends Descriptor, Configurable {
    ChannelSchedule getSchedule();
    ChannelPolicy getPolicy();
    ChannelLabel getChannelLabel();
    ChannelTracker getTracker();
}
