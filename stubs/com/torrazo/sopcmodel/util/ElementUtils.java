// Stand-in for the host's element helpers.
package com.torrazo.sopcmodel.util;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;

public class ElementUtils
{
    /** Width of the point's first port with the role, 0 if none. */
    public static int getPortWidthByRole(IConnectionPoint cp, String role)
    {
        for (IPort port : cp.getPorts())
            if ( role.equals(port.getRole()) ) return port.getWidth();
        return 0;
    }
}
