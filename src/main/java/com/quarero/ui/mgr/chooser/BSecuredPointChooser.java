/*
 * Provides a Workbench ord chooser that shows a component tree in a modal dialog and returns ords
 * for the chosen control points. The tree is built lazily: each Node loads its children on first
 * access. It keeps only slots that pass the display filter and isNodeValid, which admits plain
 * boolean, enum, numeric and string points and writables plus the driver containers, devices and
 * folders that lead to them, and hides the BSecured variants. Every selection goes through
 * Selection.select and isSelectionValid, and each selection update re-evaluates whether OK is
 * enabled. The OK and Cancel commands close the enclosing dialog and set result, which openChooser
 * and prompt read after the dialog's open call returns to build a single ord or an ord list, in
 * slot or handle form depending on the radio toggle.
 */
package com.quarero.ui.mgr.chooser;

import com.tridium.workbench.ord.RefFilter;
import com.tridium.workbench.ord.RefNode;
import com.norderio.ps.model.BSecuredBooleanPoint;
import com.norderio.ps.model.BSecuredBooleanWritable;
import com.norderio.ps.model.BSecuredEnumPoint;
import com.norderio.ps.model.BSecuredEnumWritable;
import com.norderio.ps.model.BSecuredNumericPoint;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.BSecuredStringPoint;
import com.norderio.ps.model.BSecuredStringWritable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.file.BITemplate;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.tree.TreeSelection;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.ord.BIOrdChooser;

/**
 * Tree-based chooser widget; the pathModified topic is fired whenever the tree's select action
 * runs, with the tree as the event source.
 */
@NiagaraType
@NiagaraTopic(name = "pathModified", eventType = "bajaui:WidgetEvent")
public class BSecuredPointChooser extends BEdgePane implements BIOrdChooser {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  public static final Topic pathModified = newTopic(0, null);



    /**
     * Fires pathModified with the given event; in this class Controller.doSelectAction is the
     * caller.
     */
    public void firePathModified(BWidgetEvent event) { fire(pathModified, event, null); }






    @Override public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredPointChooser.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    // private

    private int result = BDialog.CANCEL;

    /**
     * Created only by the four-argument constructor; an instance made with the no-argument
     * constructor leaves it null.
     */
    private BTree tree;
    /**
     * Kept so the constructor can reach the root Node when walking the initial paths.
     */
    private Model model;

    /**
     * Decides which slots Node.load offers as children; it is read lazily, so a change only
     * affects nodes whose children are not yet loaded.
     */
    private RefFilter displayFilter;
    /**
     * Checked by OkCommand.checkEnabled against the selected node's parent and slot.
     */
    private RefFilter selectFilter;

    /**
     * Made the dialog's default button by openChooser and prompt.
     */
    private BButton okButton;

    /**
     * Custom Code
     */
    protected boolean isSelectionValid(BValue selection) {

        // Point or writable values switch the tree to multiple selection. The only rejection in
        // this method is picking such a value while exactly one node is already selected and
        // isFolderSelected is set; that case also turns multiple selection back off.
        if (selection instanceof BBooleanWritable || selection instanceof BBooleanPoint || selection instanceof BNumericWritable || selection instanceof BNumericPoint ||
                selection instanceof BEnumWritable  || selection instanceof BEnumPoint || selection instanceof BStringWritable || selection instanceof BStringPoint) {
            //enable multiple option selection.
            tree.setMultipleSelection(true);
            if ((tree.getSelection().getNodes().length == 1) && isFolderSelected) {
                tree.setMultipleSelection(false);
                return false;
            }
            // A point picked into an empty selection starts a selection of points, which further
            // points may join.
            if ((tree.getSelection().getNodes().length == 0)) {
                isFolderSelected = false;
            }
            return true;
        } else if ((selection instanceof BFolder) || selection instanceof BPointDeviceExt) {
            //If folder, disable to choose multiple component
            if (tree.getSelection().getNodes().length == 0) {
                // A folder or point device extension picked into an empty selection forces single
                // selection.
                tree.setMultipleSelection(false);
                isFolderSelected = true;
                return true;
            }
        }
        // Any other value, and a folder picked when something is already selected, is accepted
        // with no change to the selection mode.
        return true;
    }

    /**
     * Decides whether Node.load shows a child value, and only components can pass. The order of
     * the tests matters. BSecured types are rejected first. Plain point types are matched by exact
     * type name, so a subtype with its own type name falls through to the later branches.
     * Container kinds and names come next, then devices, then folders.
     */
    protected boolean isNodeValid(BValue node) {
        boolean include = false;
        if (node instanceof BComponent) {
            BComponent c = node.asComponent();
            if (c instanceof BSecuredBooleanWritable || c instanceof BSecuredBooleanPoint || c instanceof BSecuredEnumWritable || c instanceof BSecuredEnumPoint
                    || c instanceof BSecuredNumericWritable || c instanceof BSecuredNumericPoint || c instanceof BSecuredStringWritable || c instanceof BSecuredStringPoint) {
                return false;
            } else if (c.getType().getTypeName().equals(BBooleanWritable.TYPE.getTypeName()) || c.getType().getTypeName().equals(BBooleanPoint.TYPE.getTypeName())
                    || c.getType().getTypeName().equals(BEnumWritable.TYPE.getTypeName()) || c.getType().getTypeName().equals(BEnumPoint.TYPE.getTypeName())
                    || c.getType().getTypeName().equals(BNumericWritable.TYPE.getTypeName()) || c.getType().getTypeName().equals(BNumericPoint.TYPE.getTypeName())
                    || c.getType().getTypeName().equals(BStringWritable.TYPE.getTypeName()) || c.getType().getTypeName().equals(BStringPoint.TYPE.getTypeName())) {
                // Leases the point and loads its slots before its proxy extension is read below.
                c.lease();
                c.loadSlots();
                // read-only points are only offered when they have no driver proxy
                if ((c.getType().getTypeName().equals(BBooleanPoint.TYPE.getTypeName()) || c.getType().getTypeName().equals(BEnumPoint.TYPE.getTypeName())
                        || c.getType().getTypeName().equals(BNumericPoint.TYPE.getTypeName()) || c.getType().getTypeName().equals(BStringPoint.TYPE.getTypeName()))
                        && !(((BControlPoint) c).getProxyExt() instanceof BNullProxyExt))
                    return false;
                // Writables are offered whatever their proxy extension.
                return true;
            } else if (c instanceof BDriverContainer || (c instanceof BDeviceNetwork) || c.getName().equalsIgnoreCase("networkInputs")
                    || c.getName().equalsIgnoreCase("virtualPoints") || c.getName().equalsIgnoreCase("subModules") || c.getName().equalsIgnoreCase("points")
                    || c.getName().equalsIgnoreCase("inputs") || c.getName().equalsIgnoreCase("outputs")) {
                // Driver containers, device networks and components with these names, compared
                // ignoring case, are shown so the user can browse down to points; the name test
                // applies to a component of any type.
                include = true;
            } else if (c instanceof BDevice) {
                // Slots are loaded so the property lookups below find the device's children.
                c.loadSlots();
                //include 'LSE device'
                if (c.getType().getTypeName().equals("DeviceLSE")) {
                    include = true;
                } else {
                    // Otherwise the device is shown only if its point container can be reached: c
                    // steps into points, then into inputs, then outputs, each step taken only when
                    // that property exists. Example: for a device whose points property holds a
                    // BPointDeviceExt with no inputs or outputs, c ends on that extension and the
                    // device is included.
                    Property property = c.getProperty("points");
                    if (property != null)
                        c = c.get(property).asComponent();
                    property = c.getProperty("inputs");
                    if (property != null)
                        c = c.get(property).asComponent();
                    property = c.getProperty("outputs");
                    if (property != null)
                        c = c.get(property).asComponent();

                    // The test is made on the last component reached, not on the device itself.
                    if (c instanceof BPointDeviceExt || c instanceof BPointFolder) {
                        c.loadSlots();
                        include = true;
                    }
                }

            } else if (c instanceof BFolder) {
                // Any other BFolder is shown; all remaining component kinds are hidden.
                include = true;
            }

        }
        return include;
    }

    /**
     * Shared logger for the chooser's diagnostic messages, all written at FINEST.
     */
    protected static final Logger log = Logger.getLogger("electronicSignature.SecureStringOverrideFE");

    /**
     * Single-ord entry point. It builds a fresh chooser with ord preselected and shows it in a
     * modal dialog. It returns the selected node's ord, or null when result is still CANCEL because
     * OK was never invoked.
     */
    public BOrd openChooser(BWidget parent, BObject base, BOrd ord, Context cx) {
        // create the chooser to be displayed
        BSecuredPointChooser c = getChooser(parent, base, BOrdList.make(ord), cx, false);
        // With selectCloses set, the tree's select action confirms the dialog whenever OK is
        // enabled.
        c.selectCloses = true;
        // An ord containing h: starts in handle mode, so the returned ord keeps handle form.
        if (ord.toString().indexOf("h:") != -1)
            c.handle.setSelected(true);

        // create a dialog to display the chooser
        BDialog dlg = new BDialog(parent, lex.getText("componentChooser.title"), true, new BBorderPane(c, 4, 6, 4, 6));
        dlg.setDefaultButton(c.okButton);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();

        return c.result == BDialog.CANCEL ? null : c.getSinglePathOrd();
    }

    /**
     * Multi-ord variant; returns the ords of all selected nodes, or null on cancel or when nothing
     * is selected.
     */
    public BOrdList openChooser(BWidget parent, BObject base, BOrdList ordList, Context cx, boolean multipleChoice) {
        // create the chooser to be displayed
        BSecuredPointChooser c = getChooser(parent, base, ordList, cx, multipleChoice);
        c.selectCloses = true;

        // create a dialog to display the chooser
        BDialog dlg = new BDialog(parent, lex.getText("componentChooser.title"), true, new BBorderPane(c, 4, 6, 4, 6));
        dlg.setDefaultButton(c.okButton);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();

        return c.result == BDialog.CANCEL ? null : c.getMultiplePathOrds();
    }

    /**
     * Picks the tree root from base, converts each ord into a SlotPath for preselection, and
     * builds the chooser. The parent widget stays the root when base is none of the handled kinds
     * and yields no session.
     */
    public BSecuredPointChooser getChooser(BWidget parent, BObject base, BOrdList ordList, Context cx, boolean multipleChoice) {
        BComponent root = parent;

        if (base instanceof BITemplate) {
            root = ((BITemplate) base).getBaseComponent();
        } else if (base instanceof BComponent) {
            // For a component base the tree starts at the root of its component space, not at base
            // itself.
            root = ((BComponent) base).getComponentSpace().getRootComponent();
        } else {
            BISession s = BOrd.toSession(base);
            if (s != null) {
                // if we are not in a component we need to try to get the users navOrd which
                // usually is the topmost component. This is the case if you are on a property
                // sheet and try to use a navChooser
                BOrd ord = BOrd.make(s.getNavOrd(), "station:|slot:/");
                root = (BComponent) ord.resolve().get();
            }
        }
        log.log(Level.FINEST, "getChooser - root widget " + root.toString());

        // One entry per ord at the same index; entries left null are skipped by the constructor.
        SlotPath[] initialPath = new SlotPath[ordList.size()];

        for (int i = 0; i < ordList.size(); i++) {
            // Null or empty ords leave their entry null.
            if (ordList.get(i).isNull() || ordList.get(i).toString().isEmpty())
                continue;

            try {
                OrdTarget ordTarget = ordList.get(i).resolve(base);
                BObject obj = ordTarget.get();

                if (obj instanceof BComponent)
                    initialPath[i] = ((BComponent) obj).getSlotPath();
                else {
                    // For a target below a component, the path starts with the component's slot
                    // path and then appends the property path or slot name. Example: a target on
                    // property value inside property out of a component at /Drivers/P1 yields
                    // /Drivers/P1 merged with out/value.
                    BComponent comp = ordTarget.getComponent();
                    initialPath[i] = comp.getSlotPath();
                    Slot slot = ordTarget.getSlotInComponent();
                    if (slot != null) {
                        if (slot.isProperty()) {
                            Property[] propertyPath = ordTarget.getPropertyPathInComponent();
                            // Joins the property names with slashes; a null or empty property path
                            // gives an empty string.
                            StringBuilder s = new StringBuilder(propertyPath != null && propertyPath.length > 0 ? propertyPath[0].getName() : "");
                            if (propertyPath != null && propertyPath.length > 0) {
                                for (int j = 1; j < propertyPath.length; j++) {
                                    s.append("/").append(propertyPath[j].getName());
                                }
                            }
                            initialPath[i] = initialPath[i].merge(new SlotPath(s.toString()));
                        } else
                            initialPath[i] = initialPath[i].merge(new SlotPath(slot.getName()));
                    }
                }
            } catch (Exception ignore) {
                // A failure leaves the entry null, so that ord is simply not preselected; the
                // exception is logged and not rethrown.
                if (log.isLoggable(Level.FINE))
                    log.log(Level.FINEST, "getChooser - Error in getChooser " + ignore);
                else
                    log.log(Level.FINEST, "getChooser - Error in getChooser: " + ignore.getMessage());
            }
        }
        return getComponentChooser(root, initialPath, base);
    }

    /**
     * Ignores parent, and passes RefFilter.all as both the display and the select filter.
     */
    public BSecuredPointChooser getComponentChooser(BComponent root, SlotPath[] initialPath, BObject parent) {
        return new BSecuredPointChooser(root, initialPath, RefFilter.all, RefFilter.all);
    }

    /**
     * Static variant that takes an explicit root and filters; returns the primary selected node's
     * ord, or null on cancel.
     */
    public static BOrd prompt(BWidget parent, String title, BComponent root, SlotPath[] initialPath, RefFilter displayFilter, RefFilter selectFilter) {
        BSecuredPointChooser c = new BSecuredPointChooser(root, initialPath, displayFilter, selectFilter);
        c.selectCloses = true;
        BDialog dlg = new BDialog(parent, title, true, new BBorderPane(c, 4, 6, 4, 6));
        dlg.setDefaultButton(c.okButton);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        return c.result == BDialog.CANCEL ? null : c.getSinglePathOrd();
    }

    public static BOrd prompt(BWidget parent, String title, BComponent root, SlotPath[] initialPath) {
        return prompt(parent, title, root, initialPath, RefFilter.all, RefFilter.all);
    }

    /*
    ** Object Methods
    */

    public BSecuredPointChooser() {
        // The no-argument instance gets filters and commands but no tree. openChooser and
        // getChooser always build a separate chooser, so this instance serves as their entry
        // point.
        displayFilter = RefFilter.objects;
        selectFilter = RefFilter.objects;
        handleSelected = false;
        selectCloses = false;
        okCommand = new OkCommand();
        cancelCommand = new CancelCommand();
    }

    /**
     * Builds the tree, the slot/handle toggle and the OK/Cancel buttons, applies the filters, then
     * preselects and expands each initial path.
     */
    public BSecuredPointChooser(BComponent root, SlotPath[] initialPath, RefFilter displayFilter, RefFilter selectFilter) {
        // Placeholders; the filters passed in replace them below, before any node loads its
        // children.
        this.displayFilter = RefFilter.components;
        this.selectFilter = RefFilter.components;
        handleSelected = false;
        selectCloses = false;
        okCommand = new OkCommand();
        cancelCommand = new CancelCommand();
        // Center -- tree

        tree = new BTree();
        tree.setModel(model = new Model(root));
        tree.setController(new Controller());
        // The custom Selection routes every select through isSelectionValid and refreshes the OK
        // state.
        tree.setSelection(new Selection(this));
        // Multiple selection starts on; isSelectionValid may switch it off.
        tree.setMultipleSelection(true);

        // Slot and handle are mutually exclusive, and slot is the default form for returned ords.
        ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup();
        group.add(slot = new SlotCommand(this));
        group.add(handle = new Handle(this));
        slot.setSelected(true);

        BGridPane buttonsP = new BGridPane(1);
        buttonsP.add(null, new BRadioButton(slot));
        buttonsP.add(null, new BRadioButton(handle));

        BEdgePane p = new BEdgePane();
        p.setCenter(new BBorderPane(new BScrollPane(tree), BBorder.inset, BInsets.make(0, 0, 0, 0)));
        setCenter(p);

        // Bottom -- x
        BGridPane x = new BGridPane(2);
        x.setUniformColumnWidth(true);
        x.setColumnAlign(BHalign.fill);
        // okButton is kept so the dialogs can make it their default button.
        x.add("close", okButton = (BButton) BAbstractButton.make(okCommand, true, false));
        x.add("cancel", BAbstractButton.make(cancelCommand, true, false));
        setBottom(new BBorderPane(x, 10, 0, 10, 0));

        // Make it work!
        setDisplayFilter(displayFilter);
        // Both filters are applied here, before the initial path walk, because Node.load reads
        // displayFilter once and caches the children in kids.
        setSelectFilter(selectFilter);

        // define default selection(s) and expansion levels
        // expand all the way from root to the slot listed in ord
        if (Arrays.stream(initialPath).anyMatch(sp -> sp != null)) {
            for (int i = 0; i < initialPath.length; i++) {
                if (initialPath[i] == null)
                    continue;
                // Walks name by name from the root using getChild(String), which loads and filters
                // children, and stops at the first name with no visible node; the deepest node
                // reached is selected. Example: for /Drivers/Net/Dev/P1 where Dev is filtered out,
                // Net ends up selected.
                String[] path = initialPath[i].getNames();
                Node curRoot = (Node) model.getRoot(0);
                Node curNode = curRoot;
                for (int k = 0; k < path.length; k++) {
                    curNode = (Node) curRoot.getChild(path[k]);
                    if (curNode == null)
                        break;
                    curRoot = curNode;
                }

                TreeNode[] newSelection = curRoot.getPathFromRoot();

                tree.scrollPathToVisible(newSelection);
                TreeNode currentSelction = newSelection[newSelection.length - 1];
                tree.getSelection().select(currentSelction); // will call the updateTree() on Selection class
                // Focus follows the selection, so Controller.setFocus updates the handle toggle
                // for that node.
                tree.getController().setFocus(tree.getSelection().getNode());
                // ensure expansion
                currentSelction.setExpanded(true);
            }
        } else {
            // Reached when there are no paths or every entry is null.
            model.getRoot(0).setExpanded(true); // just expand the rootNode
        }

    }

    public BTree getTree() {
        return tree;
    }

    /**
     * Set by isSelectionValid: true when the selection began with a folder or point device extension.
     */
    private boolean isFolderSelected = false;

    /**
     * Uses the primary selected node; returns null when nothing is selected.
     */
    public BOrd getSinglePathOrd() {
        return getPathOrd((Node) tree.getSelection().getNode());
    }

    public BOrdList getMultiplePathOrds() {
        TreeNode[] selectedNodes = tree.getSelection().getNodes();
        if (selectedNodes.length == 0) return null;

        BOrd[] ordsList = new BOrd[selectedNodes.length];

        for (int i = 0; i < selectedNodes.length; i++) {
            ordsList[i] = getPathOrd((Node) selectedNodes[i]);
        }

        log.log(Level.FINEST, "getMultiplePathOrds - List of Point Ords " + Arrays.toString(ordsList));
        return BOrdList.make(ordsList);
    }

    /**
     * In handle mode a component yields its ord in its space; otherwise a component yields its nav
     * ord. A property node climbs to its nearest component ancestor, building a relative slot path
     * on the way. Example: node value under out under component P1 gives P1's nav ord followed by
     * the slot path out/value.
     */
    public BOrd getPathOrd(Node node) {
        if (node == null)
            return null;

        BObject obj = node.ref.object;

        if (handle.isSelected() && obj instanceof BComponent) {
            return ((BComponent) obj).getOrdInSpace();
        }

        if (obj instanceof BComponent) {
            return ((BComponent) obj).getNavOrd();
        } else {
            String s = node.ref.name;
            node = (Node) node.getParent();
            obj = node.ref.object;

            // A component ancestor is always found, because the root Node wraps a component.
            while (!(obj instanceof BComponent)) {
                s = node.ref.name + "/" + s;
                node = (Node) node.getParent();
                obj = node.ref.object;
            }

            return BOrd.make(((BComponent) obj).getNavOrd(), BOrd.make(new SlotPath(s)));
        }
    }

    public RefFilter getDisplayFilter() {
        return displayFilter;
    }

    public void setDisplayFilter(RefFilter filter) {
        displayFilter = filter;
    }

    public RefFilter getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(RefFilter filter) {
        selectFilter = filter;
    }

    /**
     * Fixed preferred size regardless of content.
     */
    @Override
    public void computePreferredSize() {
        setPreferredSize(300f, 400f);
    }

    // private
    static Lexicon lex = Lexicon.make("workbench");

    /*
    ** Model
    */

    private class Node extends TreeNode {
        private Node(TreeModel m, RefNode ref) {
            super(m);
            this.ref = ref;
        }

        public Node(TreeNode node, RefNode ref) {
            super(node);
            this.ref = ref;
        }

        public Object getSubject() {
            return ref;
        }

        public String getText() {
            return ref.text;
        }

        public BImage getIcon() {
            return ref.icon;
        }

        /**
         * An unloaded node reports children so the tree offers to expand it; after loading, an
         * empty kids array marks a leaf.
         */
        public boolean hasChildren() {
            return kids == null ? true : kids.length > 0;
        }

        public int getChildCount() {
            // getChild(-1) triggers the load and returns null without indexing.
            if (kids == null) getChild(-1);
            return kids.length;
        }

        public TreeNode getChild(int index) {
            if (kids == null) load();
            return (index == -1 ? null : kids[index]);
        }

        /**
         * Matches by slot name and returns null when no visible child has that name; the initial
         * path walk relies on that null.
         */
        public TreeNode getChild(String name) {
            if (kids == null) load();

            for (int i = 0; i < kids.length; i++)
                if (kids[i].ref.name.equals(name))
                    return kids[i];
            return null;
        }

        /**
         * Builds kids only once; later changes to the component or to the filters do not reach a
         * node that is already loaded.
         */
        private void load() {
            if (kids == null) {
                BComplex complex = (BComplex) ref.object;
                complex.loadSlots();
                ArrayList<RefNode> list = new ArrayList<RefNode>();

                SlotCursor<Slot> j = complex.getSlots();
                while (j.next()) {
                    Slot slot = j.slot();
                    // Hidden slots, actions and topics are never shown, so only properties reach
                    // the get below.
                    if (Flags.isHidden(complex, slot)) continue;
                    if (displayFilter.accept(ref.object, slot) && !slot.isAction() && !slot.isTopic()) {
                        BValue value = ref.object.asComplex().get(slot.asProperty());
                        boolean validNode = isNodeValid(value);
                        if (validNode)
                            list.add(new RefNode(complex, slot));
                    }
                }

                RefNode[] refs = new RefNode[list.size()];
                refs = list.toArray(refs);

                kids = new Node[refs.length];
                for (int i = 0; i < refs.length; i++)
                    kids[i] = new Node(this, refs[i]);
            }
        }

        /**
         * Holds the wrapped object with its parent, slot, name, text and icon.
         */
        RefNode ref;
        /**
         * Null until load runs; after that, the visible children in slot cursor order.
         */
        Node[] kids;
    }

    /**
     * Single-root model; getRoot ignores its index.
     */
    class Model extends TreeModel {
        public Model(BComponent rootNode) {
            root = new Node(this, new RefNode(rootNode));
        }

        public int getRootCount() {
            return 1;
        }

        @Override
        public TreeNode getRoot(int index) {
            return root;
        }

        Node root;
    }

    /*
    ** Selection
    */

    class Selection extends TreeSelection {
        BSecuredPointChooser chooser;

        Selection(BSecuredPointChooser chooser) {
            this.chooser = chooser;
        }

        /**
         * A node refused by isSelectionValid is dropped and super.select is not called for it.
         */
        @Override
        public void select(TreeNode node) {
            // only select nodes accepted by isSelectionValid
            if (isSelectionValid(((Node) node).ref.object.asValue()))
                super.select(node);
        }

        @Override
        public void updateTree() {
            // OK's enabled state is recomputed after every selection update.
            super.updateTree();
            okCommand.checkEnabled();
        }
    }

    /*
    ** Controller
    */

    class Controller extends TreeController {
        /**
         * Handle ords exist only for components. Focusing a non-component remembers the user's
         * choice in handleSelected, forces slot mode and disables handle. Focusing a component
         * re-enables handle and restores that remembered choice.
         */
        @Override
        public void setFocus(TreeNode node) {
            if (node != null) {
                BObject obj = ((Node) node).ref.object;
                if (obj instanceof BComponent) {
                    if (!handle.isEnabled()) {
                        handle.setEnabled(true);

                        if (handleSelected)
                            handle.setSelected(true);
                        else
                            slot.setSelected(true);
                    } else {
                        handleSelected = handle.isSelected();
                    }
                } else {
                    if (handle.isEnabled()) {
                        handleSelected = handle.isSelected();
                        slot.setSelected(true);
                        handle.setEnabled(false);
                    }
                }
            }

            // Focus is passed on even for a null node.
            super.setFocus(node);
        }

        /**
         * On the select action it announces the path and, in dialog mode, confirms as if OK were
         * pressed when OK is enabled.
         */
        protected void doSelectAction(TreeNode target, double zx, double zy) {
            firePathModified(new BWidgetEvent(1, BSecuredPointChooser.this.getTree()));

            if (selectCloses) {
                if (okCommand.isEnabled()) okCommand.invoke();
            }
        }
    }

    /**
     * Toggle with no action; only its selected state is used, read by getPathOrd and set by
     * openChooser and the controller.
     */
    public static class Handle extends ToggleCommand {
        Handle(BWidget owner) {
            super(owner, lex.getText("componentChooser.handle"));
        }

        public CommandArtifact doInvoke() {
            return null;
        }
    }

    /**
     * Counterpart to Handle in the same toggle group; it also has no action.
     */
    static class SlotCommand extends ToggleCommand {
        SlotCommand(BWidget owner) {
            super(owner, lex.getText("componentChooser.slot"));
        }

        public CommandArtifact doInvoke() {
            return null;
        }
    }

    /*
    ** OkCommand
    */
    class OkCommand extends Command {
        /**
         * Starts disabled until checkEnabled sees a selection.
         */
        public OkCommand() {
            super(BSecuredPointChooser.this, UiLexicon.bajaui().getText("dialog.ok"), null, null, null);
            setEnabled(false);
        }

        /**
         * The root is always acceptable; any other node needs a parent and a slot that
         * selectFilter accepts. Example: with no selection, node is null, the root test fails and
         * OK is disabled.
         */
        public void checkEnabled() {
            Node node = (Node) tree.getSelection().getNode();
            if (node == tree.getModel().getRoot(0))
                setEnabled(true);
            else if (node == null || (node.ref.parent == null) ||
                    (node.ref.slot == null) ||
                    !selectFilter.accept(node.ref.parent, node.ref.slot))
                setEnabled(false);
            else
                setEnabled(true);
        }

        /**
         * The chooser must sit inside a BDialog, as openChooser and prompt arrange; the loop
         * climbs parent widgets until it finds one.
         */
        public CommandArtifact doInvoke() {
            BWidget w = BSecuredPointChooser.this.getParentWidget();
            while (!(w instanceof BDialog))
                w = w.getParentWidget();
            ((BDialog) w).close();
            // OK marks confirmation. result starts at CANCEL and only this command sets OK, so
            // closing the dialog any other way makes openChooser and prompt return null.
            result = BDialog.OK;
            return null;
        }
    }

    /**
     * Set by the dialog-opening methods so the select action can confirm.
     */
    private boolean selectCloses;

    /*
    ** CancelCommand
    */
    class CancelCommand extends Command {
        public CancelCommand() {
            super(BSecuredPointChooser.this, UiLexicon.bajaui().getText("dialog.cancel"), null, null, null);
        }

        public CommandArtifact doInvoke() {
            BWidget w = BSecuredPointChooser.this.getParentWidget();
            while (!(w instanceof BDialog))
                w = w.getParentWidget();
            ((BDialog) w).close();

            // Marks cancellation explicitly, with the same value result starts with.
            result = BDialog.CANCEL;
            return null;
        }
    }

    // private (handle selection overrides)
    private Handle handle;
    /**
     * The slot half of the slot/handle toggle pair; Controller may disable the handle half.
     */
    private SlotCommand slot;
    /**
     * Remembers the handle toggle's state while it is disabled for a non-component node.
     */
    private boolean handleSelected;

    private OkCommand okCommand;
    private CancelCommand cancelCommand;

}
