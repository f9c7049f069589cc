// Stand-in for the host's PTF generation extension.
package com.torrazo.sopcmodel.ptf;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.utilities.altNode.AltNode;

public interface IElementGeneratePTF
{
    AltNode generatePTF(IMessageLogger logger);
}
