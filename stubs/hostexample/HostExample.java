// Stand-in for the host design tool: loads the plug-in and runs its jobs on one class PTF.
package hostexample;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElement;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IElementValidateWithParent;
import com.torrazo.legacy.emulation.DDRLegacyFactory;
import com.torrazo.legacy.emulation.DDRLegacyModule;
import com.torrazo.librarianinterfaces.ECatalogCardTag;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.sopcmodel.extensions.IExternalModuleEditor;
import com.torrazo.sopcmodel.ptf.IElementGeneratePTF;
import com.torrazo.sopcmodel.util.ISetQuartusProjectInfo;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Arguments: class.ptf projectDir projectName */
public class HostExample
{
    public static void main(String[] args)
    {
        IMessageLogger logger = new IMessageLogger()
        {
            public void receiveMessage(IMessage message) { System.out.println("message: " + message.getProblemDescription()); }
        };
        DDRLegacyFactory factory = DDRLegacyFactory.create();
        factory.setLibrarian(null);
        System.out.println("file extensions: " + Arrays.toString(factory.getFileExtensions()));
        Collection<ICatalogCard> cards = factory.analyseFile(new File(args[0]), logger);
        System.out.println("cards: " + cards.size());
        for (ICatalogCard card : cards) {
            System.out.println("connection types: " + card.getTags(ECatalogCardTag.CONNECTION_TYPES));
            IElementClass<?> elementClass = (IElementClass<?>) card;
            DDRLegacyModule module = (DDRLegacyModule) elementClass.newInstance();
            IElement second = (IElement) elementClass.newInstance();
            System.out.println("modules: " + module.getName() + ", " + second.getName());
            IElementValidateWithParent withParent = module.getExtension(IElementValidateWithParent.class);
            System.out.println("validate: " + module.validate(logger));
            System.out.println("validateWithParent: " + withParent.validateWithParent(new ArrayList<IElement>(), logger));

            ISetQuartusProjectInfo info = module.getExtension(ISetQuartusProjectInfo.class);
            info.setProjectName(args[2]);
            info.setProjectDirectory(new File(args[1]));
            for (IElement dependency : module.getDependencies(system(module)))
                System.out.println("dependency: " + dependency.getName());
            module.initialize();
            System.out.println("launchEditor: " + module.launchEditor(IExternalModuleEditor.EditorType.WIZARD, new File(args[1]), args[2], logger));
            System.out.println("validateWithParent: " + withParent.validateWithParent(new ArrayList<IElement>(), logger));
            Map<String, String> assignments = new TreeMap<String, String>();
            info.customizeAssignments(assignments);
            System.out.println("assignments: " + assignments);
            System.out.println("instance PTF:\n" + AltNodePTF.toPTFString(module.getInstancePTF()));
        }
    }

    /** A system holding a clock source, the module, and a connection from the clock to the module's clock input. */
    public static Block system(final DDRLegacyModule module)
    {
        final Block parent = new Block("system"), clock = new Block("clk");
        final IConnectionPoint clockOutput = new IConnectionPoint()
        {
            public String getType() { return "clock"; }
            public boolean isStart() { return true; }
            public IModule getModule() { return clock; }
            public List<IPort> getPorts() { return new ArrayList<IPort>(); }
        };
        IConnection connection = new IConnection()
        {
            public IConnectionPoint getStart() { return clockOutput; }
            public IConnectionPoint getEnd() { return module.getConnectionPoints().get(0); }
            public String getName() { return "clk_to_" + module.getName(); }
            public <T> T getExtension(Class<T> clazz) { return null; }
            public boolean hasExtension(Class clazz) { return false; }
        };
        parent.children.addAll(Arrays.asList(clock, module, connection));
        return parent;
    }

    /** A host module: a SYSTEM of its children's sections, or an empty MODULE. */
    public static class Block implements IModule, IElementGeneratePTF
    {
        final String name;
        public final List<IElement> children = new ArrayList<IElement>();

        public Block(String name) { this.name = name; }

        public String getName() { return name; }
        public Collection<IElement> getChildren() { return children; }
        public <T> T getExtension(Class<T> clazz) { return clazz.isInstance(this) ? clazz.cast(this) : null; }
        public boolean hasExtension(Class clazz) { return clazz.isInstance(this); }

        public AltNode generatePTF(IMessageLogger logger)
        {
            AltNode ptf = new AltNode(children.isEmpty() ? "MODULE" : "SYSTEM", name);
            for (IElement child : children)
                if ( child.hasExtension(IElementGeneratePTF.class) )
                    ptf.addChild(child.getExtension(IElementGeneratePTF.class).generatePTF(logger));
            return ptf;
        }
    }
}
