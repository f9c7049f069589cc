// Stand-in for the host's debug console.
package com.torrazo.utilities;

public class AltConsole
{
    public static void dprint(int level, String message) { System.err.println("[" + level + "] " + message); }
}
