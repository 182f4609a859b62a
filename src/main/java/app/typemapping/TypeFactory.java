/*
 * Contract for building values of T from classifiers, descriptors and internal names, making them
 * nullable, and getting a descriptor back.
 */
package app.typemapping;

import app.builtins.FolderUseCase;

public interface TypeFactory<T> {
    T getObjectType();
    T mapClassifier(FolderUseCase classifier);
    T fromDescriptor(String desc);
    T fromInternalName(String name);
    T toNullable(T type);
    String getDescriptor(T type);
}
