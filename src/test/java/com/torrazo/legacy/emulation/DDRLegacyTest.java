/*
 * Tests the DDR legacy factory, class and module using class PTFs written into a JUnit temporary
 * folder. classPtf writes a text in which NAME becomes the class name and single quotes become
 * double quotes. The default text has one SLAVE s1 with a 32-bit writedata port and a 64-bit
 * readdata port, and one MASTER m1 with a 24-bit address port. module() builds a module from a
 * ddr_sdram_component class PTF and can set the project name and directory through the
 * ISetQuartusProjectInfo extension. Logged messages collect in the messages list, which
 * validateNeedsTheProjectSettings reads by position.
 */
package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.*;
import com.torrazo.entityinterfaces.message.*;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.ISetQuartusProjectInfo;
import com.torrazo.utilities.altNode.AltNode;
import hostexample.HostExample;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;

public class DDRLegacyTest
{
    /**
     * The rule gives each test its own root folder. module(true) uses that root as the project
     * directory, so the files the tests check for are looked up there.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<IMessage> messages = new ArrayList<IMessage>();
    private final IMessageLogger logger = new IMessageLogger() { public void receiveMessage(IMessage m) { messages.add(m); } };
    private final IExternalModuleEditor.EditorType wizard = IExternalModuleEditor.EditorType.WIZARD;

    private File classPtf(String className, String text) throws Exception
    {
        // Each call makes a new subfolder, so several files all named class.ptf can exist within
        // one test.
        File file = new File(tmp.newFolder(), "class.ptf");
        // Every NAME is replaced, including the one inside class = 'NAME'. launchEditorStatus
        // later overwrites that assignment.
        Files.write(file.toPath(), text.replace("NAME", className).replace('\'', '"').getBytes());
        return file;
    }

    private File classPtf(String className) throws Exception
    {
        // Is_Enabled is '0' here so that newInstanceNumbersAndEnablesModules can check that it
        // becomes "1". Default_Module_Name 'mem' is the base of the expected module names.
        return classPtf(className, "CLASS NAME { MODULE_DEFAULTS { class = 'NAME'; SYSTEM_BUILDER_INFO { Is_Enabled = '0'; Default_Module_Name = 'mem'; }"
            + " SLAVE s1 { PORT_WIRING { PORT wd { type = 'writedata'; width = '32'; } PORT rd { type = 'readdata'; width = '64'; } } }"
            + " MASTER m1 { PORT_WIRING { PORT a { type = 'address'; width = '24'; } } } } }");
    }

    private DDRLegacyModule module(boolean withProject) throws Exception
    {
        DDRLegacyModule module = (DDRLegacyModule) DDRLegacyClass.create(classPtf("ddr_sdram_component").getPath()).newInstance();
        if ( withProject ) {
            ISetQuartusProjectInfo info = module.getExtension(ISetQuartusProjectInfo.class);
            info.setProjectName("proj");
            info.setProjectDirectory(tmp.getRoot());
        }
        return module;
    }

    private static String value(AltNode node, String path)
    {
        // This returns null when the slash path is absent, so tests can assert that an assignment
        // was removed.
        AltNode child = node.getChild(path);
        return child == null ? null : child.getValue();
    }

    @Test public void catalogGivesOneCardForDDRClassPtfsOnly() throws Exception
    {
        DDRLegacyFactory factory = DDRLegacyFactory.create();
        factory.setLibrarian(null);
        assertArrayEquals(new String[] {"class.ptf"}, factory.getFileExtensions());
        // The test expects one card each for the ddr and ddr2 class names. It expects none for a
        // null file, a file that does not exist, a file without a CLASS section, and the class
        // name sdram_component.
        assertEquals(1, factory.analyseFile(classPtf("ddr_sdram_component"), logger).size());
        assertEquals(1, factory.analyseFile(classPtf("ddr2_sdram_component"), logger).size());
        assertTrue(factory.analyseFile(null, logger).isEmpty());
        assertTrue(factory.analyseFile(new File(tmp.getRoot(), "class.ptf"), logger).isEmpty());
        assertTrue(factory.analyseFile(classPtf("x", "MODULE_DEFAULTS { }"), logger).isEmpty());
        assertTrue(factory.analyseFile(classPtf("sdram_component"), logger).isEmpty());
    }

    @Test public void createTagsAvalonAndRejectsOtherPaths() throws Exception
    {
        assertEquals(Arrays.asList("avalon"), DDRLegacyClass.create(classPtf("ddr2_sdram_component").getPath()).getTags(ECatalogCardTag.CONNECTION_TYPES));
        // A directory path does not end with class.ptf, and the test expects create to return null
        // for it.
        assertNull(DDRLegacyClass.create(tmp.getRoot().getPath()));
    }

    @Test public void newInstanceNumbersAndEnablesModules() throws Exception
    {
        DDRLegacyClass<IModule> ddrClass = DDRLegacyClass.create(classPtf("ddr_sdram_component").getPath());
        DDRLegacyModule first = (DDRLegacyModule) ddrClass.newInstance();
        // The test expects names built from Default_Module_Name plus a counter kept by the class
        // object: mem_0 first, then mem_1.
        assertEquals("mem_0", first.getName());
        assertEquals("mem_1", ddrClass.newInstance().getName());
        assertEquals("1", value(first.getInstancePTF(), "SYSTEM_BUILDER_INFO/Is_Enabled"));
    }

    @Test public void initializeAddsTheModuleOnce() throws Exception
    {
        DDRLegacyModule module = module(true);
        module.initialize();
        assertEquals("add", value(module.getInstancePTF(), "legacy_action"));
        assertEquals("proj", value(module.getInstancePTF(), "legacy_project"));
        assertTrue(new File(tmp.getRoot(), "component_install.ptf").isFile());
        // The test expects the project directory to hold component_install.ptf afterwards, with no
        // temporary system PTF left behind.
        assertFalse(new File(tmp.getRoot(), "legacy_system_temp.ptf").exists());
        module.getInstancePTF().removeChild("legacy_action");
        // legacy_action was removed first, so a null result shows that the second initialize does
        // not run the add again.
        module.initialize();
        assertNull(value(module.getInstancePTF(), "legacy_action"));
    }

    @Test public void refreshModuleRunsTheRefreshCommand() throws Exception
    {
        DDRLegacyModule module = module(true);
        module.refreshModule();
        assertEquals("refresh", value(module.getInstancePTF(), "legacy_action"));
    }

    @Test public void launchEditorStatus() throws Exception
    {
        // The test expects OK even without project settings. Only changing the class to a name the
        // factory does not list gives ERROR.
        assertEquals(IExternalModuleEditor.Status.OK, module(false).launchEditor(wizard, tmp.getRoot(), "proj", logger));
        DDRLegacyModule module = module(true);
        assertEquals(IExternalModuleEditor.Status.OK, module.launchEditor(wizard, tmp.getRoot(), "proj", logger));
        assertEquals("edit", value(module.getInstancePTF(), "legacy_action"));
        module.getInstancePTF().setValue("class", "unlisted_component");
        assertEquals(IExternalModuleEditor.Status.ERROR, module.launchEditor(wizard, tmp.getRoot(), "proj", logger));
    }

    @Test public void connectionPointsFollowTheInstancePtf() throws Exception
    {
        DDRLegacyModule module = module(false);
        List<IConnectionPoint> points = module.getConnectionPoints();
        assertSame(points.get(0), module.getConnectionPoints().get(0));
        assertEquals("clock", points.get(0).getType());
        // The three points are clock, s1 and m1.
        assertEquals(3, points.size());
        // Index 1 is s1 and port 1 is rd, which explains readdata, 64 and a false isStart.
        IPort readdata = points.get(1).getPorts().get(1);
        assertEquals("avalon readdata 64 false", points.get(1).getType() + " " + readdata.getRole() + " " + readdata.getWidth() + " " + points.get(1).isStart());
        assertTrue(points.get(2).isStart());
        assertSame(module, points.get(2).getModule());
    }

    @Test public void dependenciesAreTheClockDriversAndTheParentGivesTheSystemPtf() throws Exception
    {
        DDRLegacyModule module = module(true);
        assertTrue(module.getDependencies(new HostExample.Block("empty")).isEmpty());
        // A module with the same name is placed first in the system. It has an extra assignment,
        // Is_Enabled set to false and a top-level PORT_WIRING. After refreshModule the test
        // expects kept to survive, Is_Enabled to be "1" and PORT_WIRING to be absent.
        HostExample.Block system = HostExample.system(module);
        DDRLegacyModule existing = module(false);
        existing.setName(module.getName());
        existing.getInstancePTF().setValue("kept", "yes");
        existing.getInstancePTF().getChild("SYSTEM_BUILDER_INFO").setValue("Is_Enabled", false);
        existing.getInstancePTF().addChild(new AltNode("PORT_WIRING", null));
        system.children.add(0, existing);
        assertEquals("clk", module.getDependencies(system).iterator().next().getName());
        module.refreshModule();
        assertEquals("yes", value(module.getInstancePTF(), "kept"));
        assertEquals("1", value(module.getInstancePTF(), "SYSTEM_BUILDER_INFO/Is_Enabled"));
        assertNull(module.getInstancePTF().getChild("PORT_WIRING"));
        assertFalse(new File(tmp.getRoot(), "system_temp.ptf").exists());
    }

    @Test public void validateNeedsTheProjectSettings() throws Exception
    {
        DDRLegacyModule module = module(false);
        assertFalse(module.validate(logger));
        // With neither project name nor directory set, the test expects exactly two messages.
        assertEquals(2, messages.size());
        // The test expects validateWithParent to pass here even though validate failed. It fails
        // only once the instance PTF is set to null.
        assertTrue(module.validateWithParent(new ArrayList<IElement>(), logger));
        module.setProjectName("proj");
        assertFalse(module.validate(logger));
        // Index 2 is the first message of the second validate call. Once the name is set, only the
        // directory is still missing.
        assertEquals(LegacyStrings.MODULE_NEEDS_PROJECT_DIRECTORY, messages.get(2).getProblemDescription());
        module.setProjectDirectory(tmp.getRoot());
        assertTrue(module.validate(logger));
        assertTrue(module.validateWithParent(new ArrayList<IElement>(), logger));
        module.setInstancePTF(null);
        assertFalse(module.validateWithParent(new ArrayList<IElement>(), logger));
    }

    @Test public void extensionsCoverTheModuleInterfaces() throws Exception
    {
        DDRLegacyModule module = module(false);
        for (Class<?> c : Arrays.asList(IElementValidateWithParent.class, ISetQuartusProjectInfo.class, IElementGeneratePTF.class, IExternalModuleEditor.class)) {
            assertSame(module, module.getExtension(c));
            assertTrue(module.hasExtension(c));
        }
        assertNull(module.getExtension(Runnable.class));
        assertFalse(module.hasExtension(Runnable.class));
    }

    @Test public void customizeAssignmentsUsesTheWiderSlavePort() throws Exception
    {
        Map<String, String> assignments = new HashMap<String, String>();
        module(false).customizeAssignments(assignments);
        // 64 is the wider of s1's two ports, 32 for writedata and 64 for readdata.
        assertEquals("64", assignments.get("MEM_INIT_DATA_WIDTH"));
        assertEquals("1", assignments.get("GENERATE_DAT_SYM"));
        assertEquals("SIM_DIR", assignments.get("DAT_SYM_INSTALL_DIR"));
    }
}
