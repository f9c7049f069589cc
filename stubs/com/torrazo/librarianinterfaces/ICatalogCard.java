// Stand-in for the host's catalog card interface.
package com.torrazo.librarianinterfaces;

import java.util.Collection;

public interface ICatalogCard
{
    Collection<String> getTags(ECatalogCardTag tag);
}
