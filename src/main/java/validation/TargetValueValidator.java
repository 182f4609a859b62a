package validation;

/**
 * Checks the bound pairs that JSON config entries carry (app version, OS version, roll range).
 * A bound is either -1, meaning no limit on that side, or a positive value; a bound left out of
 * the JSON reads as 0 and makes the pair invalid. When both sides are limited, min may not
 * exceed max.
 */
public final class TargetValueValidator {

    private TargetValueValidator() {
    }

    public static boolean isValidBounds(int min, int max) {
        if (!isValidBound(min) || !isValidBound(max)) {
            return false;
        }
        return min == -1 || max == -1 || min <= max;
    }

    public static boolean isValidRange(int minAppVer, int maxAppVer, int minOsVer, int maxOsVer) {
        return isValidBounds(minAppVer, maxAppVer) && isValidBounds(minOsVer, maxOsVer);
    }

    private static boolean isValidBound(int value) {
        return value == -1 || value > 0;
    }
}
