// Stand-in for the host's catalog card tags.
package com.torrazo.librarianinterfaces;

public enum ECatalogCardTag
{
    CONNECTION_TYPES
}
