// Stand-in for the host's connection interface.
package com.torrazo.entityinterfaces;

public interface IConnection extends IElement
{
    IConnectionPoint getStart();
    IConnectionPoint getEnd();
}
