// Stand-in for the host's element class interface.
package com.torrazo.entityinterfaces;

public interface IElementClass<T>
{
    T newInstance();
}
