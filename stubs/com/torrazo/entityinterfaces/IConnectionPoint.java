// Stand-in for the host's connection point interface.
package com.torrazo.entityinterfaces;

import java.util.List;

public interface IConnectionPoint
{
    String getType();
    boolean isStart();
    IModule getModule();
    List<IPort> getPorts();
}
