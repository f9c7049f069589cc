/*
 * Messages reported by the legacy modules.
 */
package com.torrazo.legacy.emulation;

/**
 * <p/>
 * Message texts of the legacy emulation.
 */
public class LegacyStrings
{
    public static final String MODULE_NEEDS_PROJECT_NAME = "The module needs the project name.";
    public static final String MODULE_NEEDS_PROJECT_DIRECTORY = "The module needs the project directory.";
    public static final String MODULE_HAS_NO_INSTANCE_PTF = "The module has no instance PTF.";
    public static final String PORT_NAME_USED_TWICE = "The module uses this port name more than once: ";
}
