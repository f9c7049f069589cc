// Stand-in for the host's module interface.
package com.torrazo.entityinterfaces;

import java.util.Collection;

public interface IModule extends IElement
{
    Collection<IElement> getChildren();
}
