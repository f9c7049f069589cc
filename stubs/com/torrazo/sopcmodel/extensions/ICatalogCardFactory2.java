// Stand-in for the host's catalog card factory interface.
package com.torrazo.sopcmodel.extensions;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.librarianinterfaces.ILibrarian;

import java.io.File;
import java.util.Collection;

public interface ICatalogCardFactory2
{
    void setLibrarian(ILibrarian librarian);
    Collection<ICatalogCard> analyseFile(File file, IMessageLogger logger);
    String[] getFileExtensions();
}
