/*
 * Builds one insertion-ordered name set from several sources when the object initializes;
 * classNames returns that same set.
 */
package app.builtins

object BuiltInClassNames {
    val builtInClassNames: Set<ls.b_2>

    init {
        builtInClassNames = (jr.i_2.w.map { jr.k_2.c(it) } +
            jr.k_2.a_2.h.l() + jr.k_2.a_2.j.l() + jr.k_2.a_2.s.l())
            .mapTo(LinkedHashSet<ls.b_2>()) { ls.b_2.m(it) }
    }

    val classNames get() = builtInClassNames
}
