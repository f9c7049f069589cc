/*
 * Legacy module for DDR SDRAM components that changes its own instance PTF by running external
 * command lines against a temporary system PTF. That temporary PTF is written into the project
 * directory and holds only this module. The module's section is read back as the new instance PTF.
 * Commands need the project name and directory from the ISetQuartusProjectInfo setters. Without
 * both, commands are skipped, validation reports messages and validateWithParent passes.
 * getDependencies records the parent module, whose generated PTF then becomes the base system PTF.
 * initialize runs the add-module command at most once, and getExtension and hasExtension expose
 * the two extra interfaces.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.sopcmodel.embeddedsw.MemoryInfo;
import com.torrazo.sopcmodel.ensemble.EnsembleWalker;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.sopcmodel.internal.util.Misc;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.ElementUtils;
import com.torrazo.sopcmodel.util.ISetQuartusProjectInfo;
import com.torrazo.sopcmodel.util.Message;
import com.torrazo.utilities.AltFile;
import com.torrazo.utilities.Launcher;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p/>
 * This is a subclass of LegacyModule that contains only DDR - specific extensions of the generic
 * legacy behavior.
 */
public class DDRLegacyModule extends LegacyModule implements IElementValidateWithParent, ISetQuartusProjectInfo
{
    //--------------------------------------------------------------------------
    // fields
    //--------------------------------------------------------------------------
    /** the parent module, remembered from getDependencies */
    private IModule parent;
    /** the project directory */
    private String projectDir;
    /** the project name */
    private String projectName;

    /**
     * This flag determines when we still need to call add_module.
     * add_module is called only once, and only when project name and directory have been set.
     */
    private boolean initialized = false;

    //--------------------------------------------------------------------------
    // ctor
    //--------------------------------------------------------------------------
    public DDRLegacyModule(IElementClass<?> elementClass, AltNode classPTF)
    {
        super(elementClass, classPTF);
    }

    //--------------------------------------------------------------------------
    // overrides
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public void refreshModule ()
    {
        modifyInstancePTFWithCommand(new LegacyUtils.CommandWrapper()
        {
            @Override
            public String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath)
            {
                return LegacyUtils.getRefreshCommand(module, tempDirPath, systemPTF, systemPTFPath, projectName);
            }
        });
    }

    /** {@inheritDoc} */
    public int elaboratePorts()
    {
        return 4;
    }

    /**
     * Does nothing until both project setters have been called. The flag is set whatever exit
     * value the command returns, so later calls never rerun the add-module command.
     */
    public void initialize()
    {
        if ( projectDir != null && projectName != null && !initialized ) {

            LegacyUtils.CommandWrapper command = new LegacyUtils.CommandWrapper()
            {
                @Override
                public String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath)
                {
                    return LegacyUtils.getAddModuleCommand(module, tempDirPath, systemPTF, systemPTFPath, projectName);
                }
            };
            // The command's result replaces this module's instance PTF with the MODULE section the
            // command leaves in the temporary system PTF.
            modifyInstancePTFWithCommand(command);
            initialized = true;
        }
    }

    /** {@inheritDoc} */
    public IExternalModuleEditor.Status launchEditor(IExternalModuleEditor.EditorType type, File projDir, String quartusProject, IMessageLogger logger)
    {
        refreshModule();

        LegacyUtils.CommandWrapper command = new LegacyUtils.CommandWrapper()
        {
            @Override
            public String[] getCommand(LegacyModule module, String tempDirPath, AltNode systemPTF, String systemPTFPath)
            {
                return LegacyUtils.getLegacyEditorCommand(module, tempDirPath, systemPTF, systemPTFPath, projectName);
            }
        };
        // Besides the process exit value, this can be 4 when project name or directory is unset,
        // or -1 when the temporary system PTF cannot be written or is missing afterwards.
        int returnValue = modifyInstancePTFWithCommand(command);

        // Exit value 2 and the no-project value 4 both count as OK. Any other value, including -1
        // and 0, maps to ERROR.
        switch ( returnValue ) {

            case 2:
                return IExternalModuleEditor.Status.OK;
            case 4:
                return IExternalModuleEditor.Status.OK;
            default:
                return IExternalModuleEditor.Status.ERROR;
        }
    }

    /** {@inheritDoc} */
    public Collection<IElement> getDependencies (IModule parentModule)
    {
        // The parent is kept for getSystemPTF. Until this method has run, commands use an empty
        // system PTF instead of the parent's generated one.
        parent = parentModule;
        EnsembleWalker walker = EnsembleWalker.create(parentModule);
        IConnectionPoint clockInput = null;
        // If several clock connection points exist, the last one in iteration order is used.
        for (IConnectionPoint possibleClockInput : getConnectionPoints()) {
            if (possibleClockInput.getType().equals("clock"))
                clockInput = possibleClockInput;
        }

        Vector<IElement> dependencies = new Vector<IElement>();
        if (clockInput != null) {
            // Each master connected to the clock input adds its owning module. A module driving
            // through several masters appears once per master, and with no clock input the result
            // is empty.
            List<EnsembleWalker.ElementInfo> masters = walker.getMasterInfos(clockInput);
            for (EnsembleWalker.ElementInfo masterInfo : masters) {
                IConnectionPoint master = (IConnectionPoint) masterInfo.getElement();
                IModule masterModule = master.getModule();
                dependencies.add(masterModule);
            }
        }
        return dependencies;
    }

    /** {@inheritDoc} */
    public boolean validateWithParent (Collection<IElement> validatedElements, IMessageLogger logger)
    {
        // don't validate with device family etc if we don't know what that is.
        if ( projectDir == null || projectName == null )
            return true;

        return super.validate(logger);
    }

    //--------------------------------------------------------------------------
    // internals
    //--------------------------------------------------------------------------
    /**
     * keeps a lock to make sure that, potentially, two threads don't try to write the temporary
     * files at the same time.
     *
     * @param command a class that will return the String[] that represents the command line
     *                to run.
     */
    private synchronized int modifyInstancePTFWithCommand(LegacyUtils.CommandWrapper command)
    {
        // 4 means nothing was run. launchEditor reports it as OK.
        if ( projectDir == null || projectName == null )
            return 4;

        LegacyUtils.setComponentPath(LegacyUtils.getComponentPathFromEnvironment());

        // we need to be sure that we have a name.
        boolean nameWasNull = false;
        // The module section is found by the name MODULE plus getName(), so a placeholder name is
        // needed. It is cleared again before the method returns.
        if ( getName() == null ) {
            setName("temp_name");
            nameWasNull = true;
        }

        // get the system ptf, merge in the module, and write it to the project directory.
        AltNode systemPTF = getSystemPTF();

        patchModuleIntoSystemPTF(systemPTF);

        // For a project directory /work/proj and a system PTF whose value is sys, the file is
        // /work/proj/sys_temp.ptf. The same directory is passed to the command as its temp
        // directory.
        String systemPTFPath = projectDir + "/" + systemPTF.getValue() + "_temp.ptf";
        AltFile.ensureDirectory(systemPTFPath);

        String ptfString = AltNodePTF.toPTFString(systemPTF);
        boolean writtenSystemPTFSuccessfully = AltFile.writeFile(systemPTFPath, ptfString);
        // -1 marks a local failure and is kept apart from any process exit value.
        if ( !writtenSystemPTFSuccessfully ) {
            if ( nameWasNull ) setName(null);
            return -1;
        }

        // so that the command doesn't fail, update the component install ptf file in our cached model.
        File projectDirFile = new File(projectDir);
        // The project's component install PTF is refreshed in the cached model before the command
        // runs, since the command depends on it.
        LegacyUtils.updateComponentInstallPtf(projectDirFile, null);

        // ask the command object for the command line.
        String[] commandLine = command.getCommand(this, projectDir, systemPTF, systemPTFPath);

        // now execute the wizard.  get the stderr and stdout of the process.
        Launcher launcher = Launcher.createAndRunCommand(commandLine);
        // Standard output and then standard error are joined and echoed to the console. Only the
        // exit value affects the result.
        int exitValue = launcher.exitValue();
        String result = launcher.read();
        result += launcher.readStdErr();
        System.out.println(result);

        if ( AltFile.isExistingFile(systemPTFPath) ) {
            // read the modified system ptf back into this object.
            systemPTF = AltNodePTF.ptfFromFileOrURL(systemPTFPath);
            // The path SYSTEM/MODULE plus the name selects this module's section in the file the
            // command rewrote.
            AltNode modulePTF = systemPTF.getChild("SYSTEM/MODULE " + getName());
            setInstancePTF(modulePTF);
        }
        else {
            if ( nameWasNull ) setName(null);
            return -1;
        }

        // if we had to set some name above, then reset the name.
        if ( nameWasNull ) {
            setName(null);
        }

        // now delete the temporary file.
        AltFile.deleteFile(systemPTFPath);
        // The process exit value is returned after the temporary file is deleted. launchEditor
        // treats only 2 as success among real exit values.
        return exitValue;
    }


    /** Replaces all modules of the system PTF with this module's instance PTF. */
    protected void patchModuleIntoSystemPTF(AltNode systemPTF)
    {
        // The existing module section is captured before all modules are removed, so its contents
        // survive through the merge below.
        AltNode existingDDRModule = systemPTF.getChild("MODULE " + getName());

        // remove all modules from the system PTF.
        for (AltNode module: systemPTF.getChildren(new String[]{"MODULE"}))
            systemPTF.removeChild(module);

        // Messages from generation are discarded. If generation gives null, the stored instance
        // PTF is used instead.
        AltNode saneInstancePTF = generatePTF(new IMessageLogger()
        {
            public void receiveMessage(IMessage message) {}
        });

        if ( saneInstancePTF == null )
            saneInstancePTF = getInstancePTF();


        // When the base system already had this module, the freshly generated PTF is merged with
        // that entry instead of replacing it.
        if ( existingDDRModule != null )
            Misc.mergeAltNodeOntoAltNode(existingDDRModule, saneInstancePTF);
        else
            existingDDRModule = saneInstancePTF;

        // PORT_WIRING is removed so the temporary system PTF carries no port wiring for the
        // module.
        existingDDRModule.removeChild("PORT_WIRING");
        systemPTF.addChild(existingDDRModule);
    }

    /**
     * Get the system PTF which we inject the generated component ptf into:
     * the parent's generated PTF if available, otherwise an empty system PTF.
     *
     * @return the system ptf
     */
    protected AltNode getSystemPTF ()
    {
        // The parent's generated PTF is used only when the parent supports IElementGeneratePTF,
        // with its messages discarded. Otherwise an empty system PTF is used.
        if ( parent != null && parent.hasExtension(IElementGeneratePTF.class) ) {
            IElementGeneratePTF ptfGen = parent.getExtension(IElementGeneratePTF.class);
            return ptfGen.generatePTF(new IMessageLogger()
                                        {
                                            public void receiveMessage(IMessage message) {}
                                        });
        }
        return LegacyUtils.getEmptySystemPTF();
    }

    //--------------------------------------------------------------------------
    // overrides from messages
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public boolean validate(IMessageLogger messageReceiver)
    {
        // Each missing setting sends its own message, so both messages appear when neither is set.
        // The result is false if either is missing.
        if ( projectName == null ) {
            Message msg = Message.create(EMessageID.GenerationRelated);
            msg.setProblemDescription(LegacyStrings.MODULE_NEEDS_PROJECT_NAME);
            msg.setObject(this);
            messageReceiver.receiveMessage(msg);
        }
        if ( projectDir == null ) {
            Message msg = Message.create(EMessageID.GenerationRelated);
            msg.setProblemDescription(LegacyStrings.MODULE_NEEDS_PROJECT_DIRECTORY);
            msg.setObject(this);
            messageReceiver.receiveMessage(msg);
        }
        if ( projectDir == null || projectName == null )
            return false;

        return true;
    }

    //--------------------------------------------------------------------------
    // extensions.
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public <T> T getExtension (Class<T> clazz)
    {
        // Requests for the two interfaces implemented here return this module. All other requests
        // go to the base class.
        if ( clazz.equals(IElementValidateWithParent.class) ) return clazz.cast(this);
        else if ( clazz.equals(ISetQuartusProjectInfo.class) ) return clazz.cast(this);
        return super.getExtension(clazz);
    }

    /** {@inheritDoc} */
    public boolean hasExtension (Class clazz)
    {
        if ( clazz.equals(IElementValidateWithParent.class) ) return true;
        else if ( clazz.equals(ISetQuartusProjectInfo.class) ) return true;
        return super.hasExtension(clazz);
    }

    //--------------------------------------------------------------------------
    // ISetQuartusProjectInfo contract
    //--------------------------------------------------------------------------
    /** {@inheritDoc} */
    public void setProjectName (String name)
    {
        // null is accepted and puts the module back into the state where commands are skipped.
        projectName = name;
    }

    /** {@inheritDoc} */
    public void setProjectDirectory (File projectDirectory)
    {
        // null is ignored, so a directory once set cannot be cleared. The absolute path is passed
        // through goodSlash before it is stored.
        if ( projectDirectory != null ) {
            projectDir = projectDirectory.getAbsolutePath();
            projectDir = AltFile.goodSlash(projectDir);
        }
    }

    /** {@inheritDoc} */
    public void setQuartusRootDir (File directory) {}

    /**
     * Applies memory-initialization settings through a MemoryInfo built on the assignments map.
     * These are the data width from the slave interface, dat/sym generation, and the simulation
     * directory as the install location.
     */
    public void customizeAssignments(Map<String, String> assignments)
    {
        MemoryInfo memoryInfo = new MemoryInfo(assignments);
        memoryInfo.setMemInitDataWidth(getDataWidthFromConnectionPoints());
        memoryInfo.setGenerateDatSym(true);
        memoryInfo.setDatSymInstallDir(MemoryInfo.InstallDir.SIM_DIR);
    }

    private int getDataWidthFromConnectionPoints()
    {
        // Uses the first avalon connection point that is not a start point. Its width is the
        // larger of the writedata and readdata port widths, so 32 and 64 give 64. With no such
        // point the width is 0.
        for (IConnectionPoint cp: getConnectionPoints()) {
            if (cp.getType().equals("avalon") && !cp.isStart()) {
                int writedataWidth = ElementUtils.getPortWidthByRole(cp, "writedata");
                int readdataWidth = ElementUtils.getPortWidthByRole(cp, "readdata");
                return Math.max(writedataWidth, readdataWidth);
            }
        }
        return 0;
    }

    //--------------------------------------------------------------------------
    // redundant methods.
    //--------------------------------------------------------------------------
    protected void validateUniquePortNames (IMessageLogger messageReceiver) {}





}
