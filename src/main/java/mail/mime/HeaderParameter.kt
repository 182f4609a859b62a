package mail.mime

import hv.e_2
import qt.d_2

/**
 * Each subclass fixes its parameter name; toString returns the value built once at construction.
 */
sealed class HeaderParameter(private val value: String) {
    class Filename(name: String): HeaderParameter(
        e_2.j(
            "filename",
            e_2.i(
                name,
                e_2.b_2.TEXT_TOKEN,
            0,
                d_2.b,
                e_2.a_2.B
            )
        )
    )

    class Size(size: Long): HeaderParameter(e_2.j("size", size.toString()))

    override fun toString(): String = value
}
