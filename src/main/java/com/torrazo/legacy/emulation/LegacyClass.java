/*
 * Element class and catalog card read from the CLASS section of a legacy class PTF.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * <p/>
 * Generic legacy element class, made from the CLASS section of a class PTF.
 */
public abstract class LegacyClass<T extends IElement> implements IElementClass<T>, ICatalogCard
{
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    /** the CLASS section of the class PTF */
    private AltNode classPTF;
    /** the catalog card tags */
    private final Map<ECatalogCardTag, Collection<String>> tags = new EnumMap<ECatalogCardTag, Collection<String>>(ECatalogCardTag.class);

    //--------------------------------------------------------------------------
    // class PTF
    //--------------------------------------------------------------------------
    /**
     * reads the class PTF; returns false if the subclass does not accept the path.
     */
    public boolean setClassPTFPath (String classPTFPath)
    {
        if ( !shouldAcceptThisClassPtf(classPTFPath) )
            return false;

        classPTF = AltNodePTF.ptfFromFileOrURL(classPTFPath).getChild("CLASS");
        LegacyUtils.registerClass(classPTF.getValue(), classPTFPath);
        return true;
    }

    public AltNode getClassPTF ()
    {
        return classPTF;
    }

    /** Default_Module_Name from the module defaults, else the class name. */
    public String getDefaultInstanceName ()
    {
        AltNode name = classPTF.getChild("MODULE_DEFAULTS/SYSTEM_BUILDER_INFO/Default_Module_Name");
        return name != null ? name.getValue() : classPTF.getValue();
    }

    //--------------------------------------------------------------------------
    // ICatalogCard contract
    //--------------------------------------------------------------------------
    public void addTag (ECatalogCardTag tag, String value)
    {
        if ( !tags.containsKey(tag) )
            tags.put(tag, new ArrayList<String>());
        tags.get(tag).add(value);
    }

    /** {@inheritDoc} */
    public Collection<String> getTags (ECatalogCardTag tag)
    {
        return tags.containsKey(tag) ? tags.get(tag) : new ArrayList<String>();
    }

    //--------------------------------------------------------------------------
    // for subclasses
    //--------------------------------------------------------------------------
    /** decides which class PTFs this class accepts. */
    protected abstract boolean shouldAcceptThisClassPtf (String classPTFPath);

    /** true for a path whose file name ends with class.ptf. */
    protected boolean isThisASaneFile (String path)
    {
        return path != null && !path.isEmpty() && path.endsWith("class.ptf");
    }
}
