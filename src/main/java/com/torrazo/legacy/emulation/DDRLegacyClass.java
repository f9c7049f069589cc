/*
 * Builds element classes for DDR and DDR2 SDRAM legacy components from class PTF files, and makes
 * DDRLegacyModule instances from them. create sets the class PTF path and tags the class with the
 * avalon connection type. It returns null when the path is not accepted. shouldAcceptThisClassPtf
 * is the override that decides which class PTFs are acceptable. newInstance numbers each module
 * with a counter kept on this object, turns on Is_Enabled and refreshes the module before
 * returning it.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IElement;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.utilities.AltConsole;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

/**
 * <p/>
 * This is a subclass of LegacyClass that is essentially a hard-coded derivation of the generic
 * legacy element class concept.  LegacyClass is able to parse information from a class-ptf, but,
 * this class is instead intended to contain a fixed set of rules specific to a given IP.
 * <p/>
 * It only accepts class PTFs of the ddr_sdram_component and ddr2_sdram_component classes.
 */
public class DDRLegacyClass<T extends IElement> extends LegacyClass<T>
{
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    /**
     * stores the number of times that newInstance() has
     * been called.  Module names are generated based on this number.
     */
    private int numberOfInstances = 0;


    //--------------------------------------------------------------------------
    // overrides of LegacyClass methods.
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public T newInstance ()
    {
        DDRLegacyModule module = new DDRLegacyModule(this, getClassPTF());
        // The suffix is the number of earlier calls on this class object. With a default instance
        // name of mem, the first module is mem_0 and the second mem_1.
        module.setName(getDefaultInstanceName() + "_" + numberOfInstances);

        // set the is_enabled field: this will allow the x-field mechanism to
        // work correctly.
        AltNode instancePTF = module.getInstancePTF();
        // If the instance PTF or its SYSTEM_BUILDER_INFO child is absent, the flag is not set and
        // the module is still returned.
        if ( instancePTF != null ) {
            AltNode sbi = instancePTF.getChild("SYSTEM_BUILDER_INFO");
            if ( sbi  != null )
                sbi.setValue("Is_Enabled", true);
        }

        // The counter is incremented only after the name is built, so numbering starts at 0.
        numberOfInstances ++;
        module.refreshModule();
        // The cast is unchecked under erasure, so it succeeds here whatever T is. The caller's T
        // must be a type that DDRLegacyModule satisfies.
        return (T) module;
    }

    //--------------------------------------------------------------------------
    // new public methods
    //--------------------------------------------------------------------------
    /**
     *  create a new instance of this class; returns null if the class PTF
     *  could not be set.
     */
    public static <T extends IElement> DDRLegacyClass<T> create (String classPTFPath)
    {
        DDRLegacyClass<T> elementClass = new DDRLegacyClass<T>();
        boolean ok = elementClass.setClassPTFPath(classPTFPath);
        elementClass.addTag(ECatalogCardTag.CONNECTION_TYPES, "avalon");
        // The tag is added before the result is checked, but a rejected path still makes create
        // return null.
        if ( !ok ) elementClass = null;
        return elementClass;
    }

    //--------------------------------------------------------------------------
    // overrides
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    protected boolean shouldAcceptThisClassPtf(String classPTFPath)
    {
        // A path is rejected if it fails the base sanity check, the file does not exist, the PTF
        // has no CLASS child, or the class name is anything else. Only the two DDR class names
        // pass, matched exactly and case-sensitively.
        if ( !isThisASaneFile(classPTFPath) ) return false;
        if ( !AltFile.isExistingFile(classPTFPath) ) {
            AltConsole.dprint(3, "no file: "+classPTFPath);
            return false;
        }

        AltNode filePTF = AltNodePTF.ptfFromFileOrURL(classPTFPath);
        AltNode classPTF = filePTF.getChild("CLASS");
        if ( classPTF == null ) {
            AltConsole.dprint(3, "bad class PTF: " + classPTFPath);
            return false;
        }

        String className = classPTF.getValue();
        if ( !className.equals("ddr_sdram_component") && !className.equals("ddr2_sdram_component") )
            return false;

        return true;
    }
}
