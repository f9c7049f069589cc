// Stand-in for the host's message logger.
package com.torrazo.entityinterfaces.message;

public interface IMessageLogger
{
    void receiveMessage(IMessage message);
}
