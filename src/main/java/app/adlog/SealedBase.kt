package app.adlog

/**
 * With a private constructor, only subclasses declared in this file can extend it.
 */
internal sealed class SealedBase private constructor() {
}
