// Stand-in for the host's system walker.
package com.torrazo.sopcmodel.ensemble;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IModule;

import java.util.ArrayList;
import java.util.List;

public class EnsembleWalker
{
    private final IModule parent;

    private EnsembleWalker(IModule parent) { this.parent = parent; }

    public static EnsembleWalker create(IModule parent) { return new EnsembleWalker(parent); }

    /** One entry per connection of the parent that ends at cp, holding the connection's start. */
    public List<ElementInfo> getMasterInfos(IConnectionPoint cp)
    {
        List<ElementInfo> infos = new ArrayList<ElementInfo>();
        for (IElement child : parent.getChildren())
            if ( child instanceof IConnection && ((IConnection) child).getEnd() == cp )
                infos.add(new ElementInfo(((IConnection) child).getStart()));
        return infos;
    }

    public static class ElementInfo
    {
        private final Object element;

        ElementInfo(Object element) { this.element = element; }

        public Object getElement() { return element; }
    }
}
