/*
 * Catalog card factory that turns class.ptf files for DDR and DDR2 SDRAM components into
 * DDRLegacyClass cards. analyseFile returns an empty list for a null or missing file, a PTF
 * without a CLASS node, any other class name, or a path that DDRLegacyClass.create rejects.
 * Otherwise the list holds exactly one card. The librarian passed in is ignored, and the factory
 * keeps no state.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;
import com.torrazo.sopcmodel.extensions.ICatalogCardFactory2;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p/>
 * Factory for creating catalog entries for ddr/ddr2 legacy components.
 */
public class DDRLegacyFactory implements ICatalogCardFactory2
{
    //--------------------------------------------------------------------------
    // main creator.
    //--------------------------------------------------------------------------
    public static DDRLegacyFactory create()
    {
        return new DDRLegacyFactory();
    }

    //--------------------------------------------------------------------------
    // ICatalogCardFactory2 contract
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public void setLibrarian(ILibrarian librarian) {}

    /** {@inheritDoc} */
    public Collection<ICatalogCard> analyseFile (File file, IMessageLogger logger)
    {
        ArrayList<ICatalogCard> list = new ArrayList<ICatalogCard>();
        if ( file == null || !file.exists() )
            return list;

        AltNode filePTF = AltNodePTF.ptfFromFileOrURL(file.getAbsolutePath());
        AltNode classPTF = filePTF.getChild("CLASS");
        if ( classPTF == null )
            return list;

        String className = classPTF.getValue();
        // This is the same exact class-name test as DDRLegacyClass.shouldAcceptThisClassPtf, so
        // other class PTFs never reach create.
        boolean isLegacyDDRClass = className.equals("ddr_sdram_component")
                                || className.equals("ddr2_sdram_component");

        LegacyClass<?> legacyClass = null;
        if ( isLegacyDDRClass )
            legacyClass = DDRLegacyClass.create(file.getAbsolutePath());
        // create returns null when the path is not accepted, and in that case nothing is added.
        if ( legacyClass != null )
            list.add(legacyClass);

        return list;
    }

    /** {@inheritDoc} */
    public String[] getFileExtensions ()
    {
        return new String[] {"class.ptf"};
    }

}
