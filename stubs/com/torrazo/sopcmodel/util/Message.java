// Stand-in for the host's message class.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessage;

public class Message implements IMessage
{
    private String problemDescription;
    private Object object;

    public static Message create(EMessageID id) { return new Message(); }

    public void setProblemDescription(String description) { problemDescription = description; }

    public String getProblemDescription() { return problemDescription; }

    public void setObject(Object object) { this.object = object; }
}
