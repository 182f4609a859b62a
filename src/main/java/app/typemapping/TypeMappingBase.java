/*
 * Generic class with type parameter T and no fields, constructors or methods beyond the default.
 */
package app.typemapping;

public class TypeMappingBase<T> {
}
