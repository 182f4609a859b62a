package values

/**
 * Marks a holder of an Int value; the holders' users read nothing through this type.
 */
interface IntValued
