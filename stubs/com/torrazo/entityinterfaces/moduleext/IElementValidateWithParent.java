// Stand-in for the host's validation-with-parent extension.
package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.util.Collection;

public interface IElementValidateWithParent
{
    boolean validateWithParent(Collection<IElement> validatedElements, IMessageLogger logger);
}
