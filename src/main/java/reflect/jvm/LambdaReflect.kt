/*
 * Rebuilds a reflective g_2 for a lambda from its class's Kotlin Metadata annotation, parsing d1
 * with the d2 strings; it returns null when the annotation is absent or d1 is empty.
 */
package reflect.jvm

import dr.g_2
import gr.j_2
import gr.p0_2
import gr.s_2
import kotlin.Metadata

fun <R> kq.c_2<out R>.reflectLambda(): g_2<R>? {
    val annotation = javaClass.getAnnotation(Metadata::class.java) ?: return null
    val data = annotation.d1.takeIf { it.isNotEmpty() } ?: return null
    val (nameResolver, proto) = ks.i_2.j(data, annotation.d2)
    return s_2(
        j_2.d,
        p0_2.h(
            javaClass, proto, nameResolver, `is`.g_2(proto.p0()),
            ks.e_2(annotation.mv, annotation.xi and 8 != 0),
            zs.v_2::j
        )
    ) as g_2<R>
}
