// Stand-in for the host's port interface.
package com.torrazo.entityinterfaces;

public interface IPort
{
    String getName();
    String getRole();
    int getWidth();
}
