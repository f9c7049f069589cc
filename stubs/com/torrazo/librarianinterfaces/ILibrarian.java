// Stand-in for the host's librarian.
package com.torrazo.librarianinterfaces;

public interface ILibrarian
{
}
