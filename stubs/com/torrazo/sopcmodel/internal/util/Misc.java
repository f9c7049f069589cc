// Stand-in for the host's PTF merge helper.
package com.torrazo.sopcmodel.internal.util;

import com.torrazo.utilities.altNode.AltNode;

public class Misc
{
    /** Source assignments overwrite the target's; source sections merge into same-named ones or are added. */
    public static void mergeAltNodeOntoAltNode(AltNode target, AltNode source)
    {
        for (AltNode child : source.getChildren()) {
            AltNode existing = target.getChild(child.getName());
            if ( !child.isSection() )
                target.setValue(child.getType(), child.getValue());
            else if ( existing != null && existing.isSection() )
                mergeAltNodeOntoAltNode(existing, child);
            else
                target.addChild(child.copy());
        }
    }
}
