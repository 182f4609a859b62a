/*
 * Maps reflection objects to java.lang.reflect members through p0_2 lookups; the same D().b()
 * value becomes javaConstructor when it is a Constructor, javaMethod when it is a Method, and null
 * otherwise.
 */
package reflect.jvm

import dr.g_2
import dr.h_2
import dr.k_2
import dr.o_2
import gr.e0_2
import gr.p0_2
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

val <T> g_2<T>.javaConstructor: Constructor<T>?
    get() = p0_2.b(this)?.D()?.b() as? Constructor<T>

val k_2<*>.javaField: Field?
    get() = p0_2.d(this)?.O()

val k_2<*>.javaGetter: Method?
    get() = d().javaMethod

val g_2<*>.javaMethod: Method?
    get() = p0_2.b(this)?.D()?.b() as? Method

val h_2<*>.javaSetter: Method?
    get() = h().javaMethod

val o_2.javaType: Type
    get() = (this as e0_2).j() ?: dr.v_2.f(this)
