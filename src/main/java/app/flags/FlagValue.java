/*
 * Single-instance flag values exposing an int bit mask, printed by their simple class name.
 */
package app.flags;

abstract public class FlagValue {
    abstract public int value();

    public String toString() {
        return getClass().getSimpleName();
    }

    final public static class ZeroFlag extends FlagValue {
        public static final ZeroFlag INSTANCE = new ZeroFlag();

        private ZeroFlag() {
        }

        @Override
        public int value() {
            return 0;
        }
    }

    final public static class CombinedFlag extends FlagValue {
        public static final CombinedFlag INSTANCE = new CombinedFlag();

        private CombinedFlag() {
        }

        @Override
        public int value() {
            return MASK;
        }

        static {
            FlagSource.Bits bits = FlagSource.BITS;
            // Clears both excluded masks from the base mask; base 0b1111 with exclusions 0b0001
            // and 0b0100 gives 0b1010.
            MASK = (bits.baseMask() & ~(bits.excludedMask() | bits.otherExcludedMask()));
        }

        private static final int MASK;
    }
}
