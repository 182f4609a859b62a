/*
 * Declares lookup of contributed descriptors by kind and name filters, and of one function by name
 * and scope. DefaultsBridge fills in omitted filter arguments before delegating to the provider.
 */
package app.flags;

import java.util.Collection;

import app.descriptors.Descriptor;
import app.descriptors.FunctionDescriptor;
import app.names.DescriptorName;
import app.lookup.Scope;
import app.functions.Function1;

public interface DescriptorProvider {

    Collection<Descriptor> getContributedDescriptors(FlagSource kindFilter, Function1<? super DescriptorName, Boolean> nameFilter);

    FunctionDescriptor getContributedFunction(DescriptorName name, Scope quantifier);

    final class DefaultsBridge {
        /**
         * Each set mask bit marks an omitted argument: bit 1 substitutes FlagSource.ALL, bit 2 an
         * accept-all name filter. For example, mask 3 replaces both, and mask 0 passes both
         * through unchanged. Any non-null superCallMarker is rejected with
         * UnsupportedOperationException before the provider is called.
         */
        public static Collection callWithDefaults(DescriptorProvider provider, FlagSource kindFilter, Function1 nameFilter, int mask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getContributedDescriptors");
            } else {
                if ((mask & 1) != 0) {
                    kindFilter = FlagSource.ALL;
                }
                if ((mask & 2) != 0) {
                    nameFilter = Defaults.NameFilters.acceptAll();
                }
                return provider.getContributedDescriptors(kindFilter, nameFilter);
            }
        }
    }
}
