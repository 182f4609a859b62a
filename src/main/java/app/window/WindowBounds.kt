/*
 * Stores window edges as four plain ints that convert to and from android.graphics.Rect. It
 * compares and hashes by all four edges.
 */
package app.window

import android.graphics.Rect

class WindowBounds(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
) {
    /**
     * Copies the four edges out of the Rect, so later changes to that mutable Rect do not affect
     * these bounds.
     */
    constructor(rect: Rect) : this(
        left = rect.left,
        top = rect.top,
        right = rect.right,
        bottom = rect.bottom,
    )

    /**
     * Builds a new Rect on each call, so a caller may change the result without touching these
     * bounds.
     */
    fun toRect(): Rect = Rect(
        /* left = */ left,
        /* top = */ top,
        /* right = */ right,
        /* bottom = */ bottom,
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass makes a null or any other type unequal before the cast below.
        if (javaClass != other?.javaClass) return false

        other as WindowBounds

        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false

        return bottom == other.bottom
    }

    override fun hashCode(): Int {
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    /**
     * Prints, for example, "WindowBounds { [0,0,1080,1920] }", in the order left, top, right,
     * bottom.
     */
    override fun toString(): String = "${javaClass.simpleName} { [$left,$top,$right,$bottom] }"
}
