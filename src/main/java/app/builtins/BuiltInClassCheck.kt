/*
 * Checks a descriptor: the first test must pass before the name lookup runs.
 */
package app.builtins

fun BuiltInClassNames.isBuiltInClass(classDescriptor: mr.e_2): Boolean =
    ps.e_2.x(classDescriptor) && classNames.contains(ts.c_2.k(classDescriptor)?.g())
