/*
 * Generic legacy module whose state is an instance PTF, copied from its class PTF's MODULE_DEFAULTS.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.utilities.altNode.AltNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p/>
 * Generic legacy module, kept as an instance PTF.
 */
public abstract class LegacyModule implements IModule, IElementGeneratePTF, IExternalModuleEditor
{
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    /** the module name */
    private String name;
    /** the instance PTF; null when the class PTF has no MODULE_DEFAULTS */
    private AltNode instancePTF;
    /** the clock input, made once so that connections can find it */
    private final LegacyConnectionPoint clockInput = new LegacyConnectionPoint("clock", false);

    //--------------------------------------------------------------------------
    // ctor
    //--------------------------------------------------------------------------
    public LegacyModule(IElementClass<?> elementClass, AltNode classPTF)
    {
        // The class PTF may be null or may lack MODULE_DEFAULTS; either way instancePTF stays
        // null, and getConnectionPoints, generatePTF and validate each check for that. The
        // constructor never sets name, so it stays null until setName is called.
        AltNode defaults = classPTF == null ? null : classPTF.getChild("MODULE_DEFAULTS");
        instancePTF = defaults == null ? null : defaults.copy();
    }

    //--------------------------------------------------------------------------
    // for subclasses
    //--------------------------------------------------------------------------
    /** brings the instance PTF up to date. */
    public abstract void refreshModule ();

    /** elaborates the module's ports. */
    public abstract int elaboratePorts ();

    //--------------------------------------------------------------------------
    // accessors
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public String getName ()
    {
        // This is null until setName runs. generatePTF then passes null as the MODULE section's
        // value.
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public AltNode getInstancePTF ()
    {
        return instancePTF;
    }

    /**
     * A null argument is accepted. validate then reports MODULE_HAS_NO_INSTANCE_PTF, generatePTF
     * returns null, and getConnectionPoints gives only the clock input.
     */
    public void setInstancePTF (AltNode instancePTF)
    {
        this.instancePTF = instancePTF;
    }

    //--------------------------------------------------------------------------
    // IModule and IElementGeneratePTF contracts
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public Collection<IElement> getChildren ()
    {
        // Each call builds a new empty list. A legacy module therefore has no child elements, and
        // anything a caller adds to the list is lost.
        return new ArrayList<IElement>();
    }

    /** a copy of the instance PTF as the section MODULE name; null without an instance PTF. */
    public AltNode generatePTF (IMessageLogger logger)
    {
        return instancePTF == null ? null : instancePTF.copyAs("MODULE", name);
    }

    /** the clock input, then one avalon point per SLAVE (an end) and MASTER (a start). */
    public List<IConnectionPoint> getConnectionPoints ()
    {
        // The list order is fixed: index 0 is always the clock input, followed by one point per
        // SLAVE or MASTER section in the order getChildren returns them.
        List<IConnectionPoint> points = new ArrayList<IConnectionPoint>();
        // The clock input is the same object on every call. The avalon points built below are new
        // objects each time, so comparing them by identity only works within a single call's list.
        points.add(clockInput);
        if ( instancePTF == null )
            return points;

        for (AltNode section : instancePTF.getChildren(new String[]{"SLAVE", "MASTER"})) {
            // isStart is true only for MASTER. A SLAVE section gives an end point.
            LegacyConnectionPoint point = new LegacyConnectionPoint("avalon", section.getType().equals("MASTER"));
            AltNode wiring = section.getChild("PORT_WIRING");
            // A section without PORT_WIRING gives a point with an empty port list instead of
            // failing.
            for (AltNode port : wiring == null ? new ArrayList<AltNode>() : wiring.getChildren(new String[]{"PORT"})) {
                String width = valueOf(port, "width");
                // The role comes from the PORT's type assignment. A missing width gives 0; for
                // example, width '64' gives 64. A width that is not a number makes
                // Integer.parseInt throw NumberFormatException, which ends the whole call with no
                // list returned.
                point.ports.add(new LegacyPort(port.getValue(), valueOf(port, "type"), width == null ? 0 : Integer.parseInt(width)));
            }
            points.add(point);
        }
        return points;
    }

    //--------------------------------------------------------------------------
    // validation
    //--------------------------------------------------------------------------
    /** reports a missing instance PTF and repeated port names; true when nothing was reported. */
    public boolean validate (final IMessageLogger messageReceiver)
    {
        // A one-element array is used because the anonymous logger can only capture effectively
        // final locals, yet it must still raise the count.
        final int[] reported = {0};
        // Every message goes through this wrapper, including those from an overriding
        // validateUniquePortNames. The wrapper counts the message and then forwards it unchanged.
        IMessageLogger counter = new IMessageLogger()
        {
            public void receiveMessage(IMessage message)
            {
                reported[0]++;
                messageReceiver.receiveMessage(message);
            }
        };
        if ( instancePTF == null )
            report(counter, LegacyStrings.MODULE_HAS_NO_INSTANCE_PTF);
        // When instancePTF is null, the only connection point is the clock input, which has no
        // ports, so this adds nothing to the one message reported above.
        validateUniquePortNames(counter);
        // The result is true only when zero messages passed through the wrapper.
        return reported[0] == 0;
    }

    /** reports each port name that is used more than once. */
    protected void validateUniquePortNames (IMessageLogger messageReceiver)
    {
        // One set covers all connection points, so the same name in a SLAVE and a MASTER counts as
        // a repeat. Every use after the first is reported; for example, three ports named wd give
        // two messages.
        Set<String> names = new HashSet<String>();
        for (IConnectionPoint cp : getConnectionPoints())
            for (IPort port : cp.getPorts())
                if ( !names.add(port.getName()) )
                    report(messageReceiver, LegacyStrings.PORT_NAME_USED_TWICE + port.getName());
    }

    private void report (IMessageLogger messageReceiver, String problem)
    {
        // Every message gets the GenerationRelated id and this module as its object, whatever the
        // problem text is.
        Message msg = Message.create(EMessageID.GenerationRelated);
        msg.setProblemDescription(problem);
        msg.setObject(this);
        messageReceiver.receiveMessage(msg);
    }

    //--------------------------------------------------------------------------
    // extensions.
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public <T> T getExtension (Class<T> clazz)
    {
        // This holds for any class or interface the runtime class extends or implements, so a
        // subclass gains an extension just by implementing it. An unrelated class gives null.
        return clazz.isInstance(this) ? clazz.cast(this) : null;
    }

    /** {@inheritDoc} */
    public boolean hasExtension (Class clazz)
    {
        return clazz.isInstance(this);
    }

    //--------------------------------------------------------------------------
    // internals
    //--------------------------------------------------------------------------
    private static String valueOf (AltNode node, String name)
    {
        // A missing child gives null rather than throwing. getConnectionPoints relies on this, so
        // an absent width becomes 0 and an absent type becomes a null role.
        AltNode child = node.getChild(name);
        return child == null ? null : child.getValue();
    }

    /** a connection point of this module. */
    private class LegacyConnectionPoint implements IConnectionPoint
    {
        private final String type;
        private final boolean start;
        /**
         * getConnectionPoints fills this list through the field, and getPorts returns the same
         * live list, not a copy.
         */
        private final List<IPort> ports = new ArrayList<IPort>();

        LegacyConnectionPoint(String type, boolean start)
        {
            this.type = type;
            this.start = start;
        }

        public String getType () { return type; }

        public boolean isStart () { return start; }

        /**
         * The class is an inner class, not a static one, so every point refers back to the module
         * instance that built it.
         */
        public IModule getModule () { return LegacyModule.this; }

        public List<IPort> getPorts () { return ports; }
    }

    /** a port of a connection point. */
    private static class LegacyPort implements IPort
    {
        private final String name;
        private final String role;
        private final int width;

        LegacyPort(String name, String role, int width)
        {
            this.name = name;
            this.role = role;
            this.width = width;
        }

        public String getName () { return name; }

        public String getRole () { return role; }

        public int getWidth () { return width; }
    }
}
