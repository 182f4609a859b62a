/*
 * Contract for mapping Response values to T and internal names or generic signatures, writing
 * descriptors, and finding common or intersection supertypes of MessageMapper values.
 */
package app.typemapping;

import app.descriptors.Response;
import app.types.MessageMapper;

import java.util.Collection;

public interface TypeMapper<T> {
    
    T mapType(Response type);

    MessageMapper commonSupertype(Collection<MessageMapper> collection);

    void writeDescriptor(MessageMapper mappedType, Response mode);
    
    String getInternalName(Response type);
    
    String getGenericSignature(Response type);

    MessageMapper getSupertype(MessageMapper intersectionType);
}
