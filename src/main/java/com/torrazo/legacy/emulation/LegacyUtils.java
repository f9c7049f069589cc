/*
 * Helpers shared by the legacy modules: legacy tool command lines and the cached model of classes.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p/>
 * Static helpers for running the legacy component tool against a module.
 */
public class LegacyUtils
{
    /** gives the command line to run against a temporary system PTF. */
    public interface CommandWrapper
    {
        String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath);
    }

    /** the folder that holds the legacy tool */
    private static String componentPath;
    /** the cached model: class name to class PTF path, in loading order */
    private static final Map<String, String> classPTFPaths = new LinkedHashMap<String, String>();

    //--------------------------------------------------------------------------
    // commands
    //--------------------------------------------------------------------------
    public static String[] getAddModuleCommand (LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath, String projectName)
    {
        return getCommand("--add", module, tempDirPath, systemPTFPath, projectName);
    }

    public static String[] getRefreshCommand (LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath, String projectName)
    {
        return getCommand("--refresh", module, tempDirPath, systemPTFPath, projectName);
    }

    public static String[] getLegacyEditorCommand (LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath, String projectName)
    {
        return getCommand("--edit", module, tempDirPath, systemPTFPath, projectName);
    }

    private static String[] getCommand (String action, LegacyModule module, String tempDirPath, String systemPTFPath, String projectName)
    {
        return new String[] {componentPath + "/legacy_tool", action, "--system_directory=" + tempDirPath,
                             "--system_ptf=" + systemPTFPath, "--module=" + module.getName(), "--project_name=" + projectName};
    }

    //--------------------------------------------------------------------------
    // component path and cached model
    //--------------------------------------------------------------------------
    public static void setComponentPath (String path)
    {
        componentPath = path;
    }

    public static String getComponentPathFromEnvironment ()
    {
        return System.getenv("LEGACY_COMPONENT_PATH");
    }

    /** records a loaded class for component_install.ptf */
    static synchronized void registerClass (String className, String classPTFPath)
    {
        classPTFPaths.put(className, classPTFPath);
    }

    /** writes projectDir/component_install.ptf with one CLASS section per loaded class. */
    public static synchronized void updateComponentInstallPtf (File projectDir, IMessageLogger logger)
    {
        AltNode install = new AltNode("COMPONENT_INSTALL", null);
        for (Map.Entry<String, String> entry : classPTFPaths.entrySet()) {
            AltNode classNode = new AltNode("CLASS", entry.getKey());
            classNode.setValue("class_ptf", entry.getValue());
            install.addChild(classNode);
        }
        AltFile.writeFile(new File(projectDir, "component_install.ptf").getPath(), AltNodePTF.toPTFString(install));
    }

    public static AltNode getEmptySystemPTF ()
    {
        return new AltNode("SYSTEM", "legacy_system");
    }
}
