// Stand-in for the host's element interface.
package com.torrazo.entityinterfaces;

public interface IElement
{
    String getName();
    <T> T getExtension(Class<T> clazz);
    boolean hasExtension(Class clazz);
}
