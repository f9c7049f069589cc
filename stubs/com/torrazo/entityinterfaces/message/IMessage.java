// Stand-in for the host's message interface.
package com.torrazo.entityinterfaces.message;

public interface IMessage
{
    String getProblemDescription();
}
