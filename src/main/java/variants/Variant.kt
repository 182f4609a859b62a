/*
 * A closed set of two singleton variants, which lets when-expressions match them exhaustively.
 */
package variants

/**
 * バリアントを表す値
 */
sealed interface Variant {
    object FirstVariant: Variant

    object SecondVariant: Variant
}
