// Stand-in for the host's message ids.
package com.torrazo.entityinterfaces.message;

public enum EMessageID
{
    GenerationRelated
}
