/*
 * Edits an ord, an ord held as a string, or a list of ords in a Workbench property sheet, letting
 * the user pick values through the chooser types registered under BSecuredPointChooser. The
 * constructor collects the concrete chooser types into a browse menu and lays out a text field
 * beside a browse button. started then loads the current value with modified-state changes locked.
 * doLoadValue fills the field, or a drop-down for a non-null ord list, and can split a "|view:"
 * suffix onto the views button. Browse writes chosen ords back into the field; the view menu and
 * view query editor feed selectedView and view parameters into getOrdValue, which doSaveValue uses
 * for BOrd values.
 */
package com.quarero.ui.mgr.chooser;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BOrdFE;
import com.tridium.workbench.fieldeditors.BViewQueryFE;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BModule;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.WbSys;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraProperty(name = "ordFieldLength", type = "int", defaultValue = "60", flags = Flags.TRANSIENT)
@NiagaraAction(name = "textModified", flags = Flags.OPERATOR)
public class BCustomOrdFE extends BWbFieldEditor {
    public static final Property ordFieldLength = newProperty(Flags.TRANSIENT, 60, null);

    public int getOrdFieldLength() {
        return getInt(ordFieldLength);
    }

    public void setOrdFieldLength(int v) {
        setInt(ordFieldLength, v, null);
    }

    public static final Action textModified = newAction(Flags.OPERATOR, null);

    /**
     * Invoking the action runs doTextModified through the action framework; link lk0 in the
     * constructor fires it on every edit of the text field.
     */
    public void textModified() {
        invoke(textModified, null, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BCustomOrdFE.class);

    private static final Lexicon wbLex = Lexicon.make(BCustomOrdFE.class);

    public BCustomOrdFE() {
        TypeInfo[] types = loadTypes();
        loadMenu(types);

        views.setFont(Theme.widget().getTextFont());
        views.setMenuController(new ViewController());
        views.setButtonStyle(BButtonStyle.toolBar);
        button = new BButton(defaultBrowse);

        button.setMenuController(new MenuController());
        button.setButtonStyle(BButtonStyle.toolBar);
        if (button != null) {
            // The browse button is hidden when the registry holds no concrete chooser type.
            button.setVisible(menu.getMenuItems().length > 0);
        }
        linkButton = new BButton(new Hyperlink());
        linkButton.setButtonStyle(BButtonStyle.toolBar);

        viewQueryFE = new BViewQueryFE();

        // Column 0 holds the text field and is the stretch column, so any extra width goes to the
        // field.
        BGridPane grid = new BGridPane(4);
        grid.setStretchColumn(0);
        // The field starts non-editable; doSetReadonly later sets editability to the opposite of
        // the read-only state.
        field.setEditable(false);
        grid.add(null, field);

        grid.add(null, button);

        setContent(grid);

        // Typing in the field resets the chosen view through textModified, Enter forwards the
        // field's actionPerformed, and any change in the view query editor marks this editor
        // modified.
        linkTo("lk0", field, BTextField.textModified, textModified);
        linkTo("lk1", field, BTextField.actionPerformed, actionPerformed);
        linkTo("lk2", viewQueryFE, BViewQueryFE.pluginModified, setModified);
    }

    /**
     * A new ord text makes a view chosen for the old text meaningless, so the view label goes back
     * to the default and the query is cleared. getOrdValue then adds no view id until a view is
     * picked again.
     */
    public void doTextModified() {
        views.setText(lex.getText("ordFE.default"));
        viewQueryFE.loadValue(BString.DEFAULT);
        this.selectedView = null;
        setModified();
    }

    public void started() {
        shell = getWbShell();

        // Loading runs between lockModifiedState and unlockModifiedState, so filling the widgets
        // from the stored value does not itself count as a user change.
        BObject val = getCurrentValue();
        log.log(Level.FINEST, "getMenu - Current value: " + val);
        if (val != null) {
            lockModifiedState();
            doLoadValue(val, getCurrentContext());
            unlockModifiedState();
        }
    }

    public void setEnabled(boolean v) {
        super.setEnabled(v);
        this.field.setEnabled(v);
    }

    protected void doSetReadonly(boolean readonly) {
        field.setEditable(!readonly);
        button.setEnabled(!readonly);
        views.setEnabled(!readonly);
        viewQueryFE.setReadonly(readonly);
    }

    /**
     * Linear search by agent id over the views available for the field's target; returns null for
     * a null id or when no agent matches.
     */
    private AgentInfo getAgentInfo(String agentId) {
        if (agentId == null) {
            return null;
        }

        AgentList agents = getAgentList();
        for (int i = 0; i < agents.size(); ++i) {
            AgentInfo info = agents.get(i);
            if (agentId.equals(info.getAgentId())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Mirrors the agent's name and icon on the views button and records its id, which getOrdValue
     * appends after "|view:".
     */
    private void updateSelectedView(AgentInfo agentInfo) {
        views.setText(agentInfo.getDisplayName(null));
        views.setImage(BImage.make(agentInfo.getIcon(null)));
        selectedView = agentInfo.getAgentId();
    }

    protected void doLoadValue(BObject object, Context cx) {
        BOrd ord;

        // A string value is read as ord text and shown in the plain text field.
        if (object instanceof BString) {
            ord = BOrd.make(object.toString());
            field.setVisible(true);
            listDropDown.setVisible(false);
        } else if (object instanceof BOrdList) {
            // The list is kept as loaded, and doSaveValue returns this same object. Only its first
            // element decides the display: an empty list or a null ord shows the text field,
            // anything else refills the drop-down with every ord and selects the first.
            ordList = (BOrdList) object;
            log.log(Level.FINEST, "doLoadValue - Points ords List are: " + ordList);
            ord = ordList.size() == 0 ? BOrd.NULL : ordList.get(0);
            if (ord.isNull()) {
                field.setVisible(true);
                listDropDown.setVisible(false);
            } else {
                listDropDown.getList().removeAllItems();
                for (int i = 0; i < ordList.size(); i++) {
                    listDropDown.getList().addItem(ordList.get(i).toString());
                }

                listDropDown.setSelectedIndex(0);
                field.setVisible(false);
                listDropDown.setVisible(true);
            }
        } else {
            // Any value that is neither a string nor an ord list must be a BOrd, or this cast
            // throws.
            ord = (BOrd) object;
            field.setVisible(true);
            listDropDown.setVisible(false);
        }

        String ordText = ord.toString();
        field.setText(ordText);
        // The default browse command is retargeted on every load, so the icon button always opens
        // getTypeOfSelector's chooser whatever type loadMenu picked first.
        defaultBrowse.info = getTypeOfSelector().getTypeInfo();

        views.setVisible(false);
        if (linkButton != null) {
            linkButton.setVisible(getWbShell() != null);
        }

        TypeInfo typeInfo = null;
        if (cx != null) {
            BBoolean chooseView = (BBoolean) cx.getFacet("chooseView");
            if ((chooseView != null) && (chooseView.getBoolean())) {
                // The offset 6 is the length of "|view:". For "slot:/a|view:x:V" the field gets
                // "slot:/a", and the views button reads "x:V", which is kept as selectedView so
                // saving puts the view back.
                int i = ordText.indexOf("|view:");
                if (i == -1) {
                    views.setText(lex.getText("ordFE.default"));
                } else {
                    field.setText(ordText.substring(0, i));
                    views.setText(ordText.substring(i + 6));
                    selectedView = ordText.substring(i + 6);
                }

                views.setVisible(chooseView.getBoolean());
            }

            // A targetType facet names a registry type; when it resolves, the ord parse below is
            // skipped.
            BString target = (BString) cx.getFacet("targetType");
            if (target != null) {
                typeInfo = Sys.getRegistry().getType(target.toString());
            }

        }

        if ((typeInfo == null) && (!ord.isNull())) {
            try {
                // A malformed ord text reaches the SyntaxException handler and is logged; the
                // field still shows the text.
                OrdQuery[] query = ord.parse();
                if (query.length != 0) {
                    BOrdScheme.lookup(query[query.length - 1].getScheme());
                }

            } catch (SyntaxException e) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.SEVERE, "getMenu - Error in doLoadValue: ", e);
                } else {
                    log.log(Level.SEVERE, "getMenu - Error in doLoadValue: " + e.getMessage());
                }
                System.out.println("WARNING: " + e.getMessage());
            }
        }
    }

    public Type getTypeOfSelector() {
        return BSecuredPointChooser.TYPE;
    }

    /**
     * The kind of the stored value picks the result. An ord is rebuilt from the field, view and
     * relativization rules, a list is returned as loaded, and a string gets the raw field text
     * with no view suffix. Any other kind yields null.
     */
    protected BObject doSaveValue(BObject object, Context cx) throws Exception {
        if (object instanceof BOrd) {
            return getOrdValue();
        } else if (object instanceof BOrdList) {
            return this.ordList;
        } else if (object instanceof BString) {
            return BString.make(field.getText());
        } else {
            return null;
        }
    }

    protected BOrd getOrdValue() throws Exception {
        // An empty field saves as BOrd.NULL, with no view or parameters attached.
        if (field.getText().length() == 0) {
            return BOrd.NULL;
        }

        String s = field.getText();

        String viewQueryString = viewQueryFE.saveValue().toString();
        String viewParams = BViewQueryFE.getParamString(viewQueryString);
        boolean hasParams = viewParams.length() > 0;
        log.log(Level.FINEST, "getOrdValue - Parameters are: " + viewQueryString + " : " + viewParams);

        // With field "slot:/a", a visible views button, selectedView "x:V" and parameters "p=1",
        // the result is "slot:/a|view:x:V?p=1". With no chosen view but the same parameters, it is
        // "slot:/a|view:?p=1".
        if ((views.isVisible()) && (selectedView != null)) {
            s = s + "|view:" + selectedView;
            if (hasParams) {
                s = s + "?" + viewParams;
            }
        } else if (hasParams) {
            s = s + "|view:?" + viewParams;
        }

        BOrd ord = BOrd.make(s);

        // Ords with variables are left as typed. If relativizing yields a null or empty ord, the
        // unrelativized text is used instead, so a non-empty field never saves as empty.
        if (!ord.isNull() && !ord.hasVariables() && isRelativize(ord)) {
            ord = ord.relativizeToSession();
            if ((ord.isNull()) || (ord.toString().isEmpty())) {
                ord = BOrd.make(s);
            }
        }

        log.log(Level.FINEST, "getOrdValue - Points ord: " + ord);

        return ord;
    }

    /**
     * Uses the shell cached by started; before started runs, shell is null, so only the facet or
     * the default of true decides.
     */
    public boolean isRelativize(BOrd currentOrd) {
        return isRelativize(currentOrd, getCurrentContext(), shell);
    }

    /**
     * A boolean ordRelativize facet in the context always decides. Otherwise, when both the
     * shell's active ord and the candidate have at least two queries, the result is true only if
     * their first two queries match as text. In every other case the result is true.
     */
    public static boolean isRelativize(BOrd currentOrd, Context cx, BWbShell shell) {
        if (cx != null) {
            BFacets facets = cx.getFacets();
            if (facets != null) {
                BObject activeFacet = facets.get("ordRelativize");
                if (activeFacet instanceof BBoolean) {
                    return ((BBoolean) activeFacet).getBoolean();
                }
            }
        }

        if (shell != null) {
            BOrd activeOrd = shell.getActiveOrd();

            OrdQuery[] activeQueries = activeOrd.parse();
            OrdQuery[] current = currentOrd.parse();

            if ((activeQueries.length > 1) && (current.length > 1)) {
                if (!activeQueries[0].toString().equals(current[0].toString())) {
                    return false;
                }
                return activeQueries[1].toString().equals(current[1].toString());
            }
        }

        return true;
    }

    AgentList getAgentList() {
        // Resolves the field text against the shell's active target; this needs a shell, and a
        // failure here propagates to the caller, where ViewController logs it.
        BObject base = getWbShell().getActiveOrdTarget().get();
        BObject obj = BOrd.make(field.getText()).resolve(base).get();
        if (obj instanceof BComponent) {
            // The component is leased before views are listed for it.
            obj.asComponent().lease();
        }

        // PxEditor views are filtered out only when that type was loaded; with pxEditor null every
        // agent passes.
        return WbSys.getFilteredViewList(this, obj, agent -> (pxEditor == null)
                || (!agent.getAgentType().is(pxEditor)));
    }

    /**
     * Stays null when the PxEditor type cannot be loaded.
     */
    static TypeInfo pxEditor;

    static {
        try {
            pxEditor = Sys.getType("pxEditor:PxEditor").getTypeInfo();
        } catch (Exception e) {
        }
    }

    public TypeInfo[] loadTypes() {
        // Includes abstract subtypes; loadMenu skips those.
        return Sys.getRegistry().getTypes(BSecuredPointChooser.TYPE.getTypeInfo());
    }

    private BWbShell shell = null;
    /**
     * Holds ord text: one ord, or several comma-separated ords after a multi-select browse.
     */
    protected BTextField field = new BTextField("", 60);
    protected BButton views = new BButton();
    /**
     * Agent id of the chosen view; null means the default view, and no id is appended.
     */
    protected String selectedView = null;

    protected BMenu menu;
    /**
     * Icon-only command on the main button; the menu holds labeled commands for every concrete
     * type.
     */
    protected Browse defaultBrowse;
    protected BButton button;
    protected BButton linkButton;
    private boolean allowLinkButton = true;

    /**
     * Each call replaces the menu, but defaultBrowse is kept once set. Every concrete type gets a
     * labeled Browse entry and is recorded in list.
     */
    public void loadMenu(TypeInfo[] types) {

        menu = new BMenu();

        for (TypeInfo typeInfo : types) {
            if (!typeInfo.isAbstract()) {
                if (defaultBrowse == null) {
                    defaultBrowse = new Browse(typeInfo, true);
                }
                menu.add(null, new Browse(typeInfo, false));
                list.add(typeInfo);
            }
        }

        if (button != null) {
            button.setVisible(menu.getMenuItems().length > 0);
        }
    }

    public void allowLinkButton(boolean allow) {
        allowLinkButton = allow;
    }

    public BTextField getTextField() {
        return field;
    }

    private static BImage browseIcon = BImage.make("module://icons/x16/open.png");
    private static BModule module = Sys.getModuleForClass(BOrdFE.class);
    private static Lexicon lex = Lexicon.make("workbench");

    /**
     * Concrete chooser types in registry order, filled by loadMenu.
     */
    private ArrayList<TypeInfo> list = new ArrayList<>();
    private BViewQueryFE viewQueryFE;
    private BOrdList ordList = null;
    private BListDropDown listDropDown = new BListDropDown();
    protected static final Logger log = Logger.getLogger("electronicSignature.CustomOrdFE");

    /**
     * Runs one chooser type. def true gives an icon-only command with a null label and the browse
     * icon, used on the main button; false gives a label-only menu entry.
     */
    protected class Browse extends Command {
        public TypeInfo info;
        public boolean def;

        public Browse(TypeInfo info, boolean def) {
            super(BCustomOrdFE.this, info.getDisplayName(null));
            this.info = info;
            this.def = def;
        }

        /**
         * The current field text is passed to the chooser as a one-element list, relative to the
         * shell's active target when a shell exists. The cast holds because the registry query
         * returns only BSecuredPointChooser subtypes.
         */
        public CommandArtifact doInvoke() {
            BObject base = null;
            BWbShell shell = getWbShell();
            if (shell != null) {
                base = shell.getActiveOrdTarget().get();
            }
            BSecuredPointChooser chooser = (BSecuredPointChooser) info.getInstance();
            BOrdList ords = chooser.openChooser(BCustomOrdFE.this, base, BOrdList.make(BOrd.make(field.getText())), getCurrentContext(), false);
            StringBuilder list = new StringBuilder();

            // A null result leaves the field as it was. Ords for which isRelativize is false are
            // kept as chosen, and the rest are relativized; all are joined with commas, so [a, b]
            // becomes "a',b'". An empty result clears the field.
            if (ords != null) {
                if (ords.size() != 0) {
                    for (BOrd o : ords) {
                        if (isRelativize(o)) {
                            o = o.relativizeToSession();
                        }
                        if (list.length() == 0) {
                            list.append(o);
                        } else {
                            list.append(",").append(o);
                        }

                    }

                }
                log.log(Level.FINEST, "doInvoke - OrdQueryList: " + list);

                field.setText(list.toString());
                // The view reset is repeated here so a view chosen for the previous ord is never
                // saved with the new one.
                views.setText(lex.getText("ordFE.default"));
                viewQueryFE.loadValue(BString.DEFAULT);
            }

            return null;
        }

        public String getLabel() {
            return this.def ? null : super.getLabel();
        }

        public BImage getIcon() {
            return this.def ? BCustomOrdFE.browseIcon : null;
        }
    }

    class MenuController implements BAbstractButton.MenuController {
        MenuController() {
        }

        public boolean isMenuDistinct() {
            return true;
        }

        /**
         * Every click returns the one shared menu built by loadMenu.
         */
        public BMenu getMenu(BAbstractButton b) {
            return menu;
        }

    }

    class ViewController implements BAbstractButton.MenuController {
        ViewController() {
        }

        public boolean isMenuDistinct() {
            return false;
        }

        /**
         * Builds a fresh menu on each open: a default-view entry first, then each view for the
         * current target whose instance is a BSecuredPointChooser. If listing fails, the error is
         * logged and only the default entry remains.
         */
        public BMenu getMenu(BAbstractButton b) {
            BMenu menu = new BMenu();
            menu.add(null, new Cmd(BCustomOrdFE.this, null));
            try {
                AgentList list = getAgentList();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getInstance() instanceof BSecuredPointChooser) {
                        menu.add(null, new Cmd(BCustomOrdFE.this, list.get(i)));
                    }
                }
            } catch (Exception ex) {
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.SEVERE, "getMenu: ", ex);
                } else {
                    log.log(Level.SEVERE, "getMenu: " + ex.getMessage());
                }
            }
            return menu;
        }

        class Cmd extends Command {
            AgentInfo agent;
            String text;

            public Cmd(BWidget owner, AgentInfo agent) {
                super(owner, "");
                // A null agent stands for the default view, shown with a generic view icon.
                if (agent == null) {
                    text = lex.getText("ordFE.default");
                    icon = BImage.make("module://icons/x16/views/view.png");
                } else {
                    this.agent = agent;
                    text = agent.getDisplayName(null);
                    icon = BImage.make(agent.getIcon(null));
                }
            }

            public String getLabel() {
                return text;
            }

            public BImage getIcon() {
                return icon;
            }

            /**
             * Sets selectedView and loads the id into the view query editor so its parameters
             * belong to that view. The default entry clears both. The button then shows the
             * choice, and the editor is marked modified.
             */
            public CommandArtifact doInvoke() {
                if (agent == null) {
                    selectedView = null;
                    viewQueryFE.loadValue(BString.DEFAULT);
                } else {
                    String id = agent.getAgentId();
                    selectedView = id;
                    viewQueryFE.loadValue(BString.make(id));
                }
                views.setText(text);
                views.setImage(icon);

                setModified();
                return null;
            }
        }
    }

    class Hyperlink extends Command {
        public Hyperlink() {
            super(BCustomOrdFE.this, BCustomOrdFE.module, "ordFE.hyperlink");
        }

        /**
         * Builds the ord the same way saving would, then opens it in the shell; any failure,
         * including a missing shell, is shown in an error dialog.
         */
        public CommandArtifact doInvoke() {
            try {
                BOrd ord = getOrdValue();
                getWbShell().hyperlink(ord);
            } catch (Exception ex) {
                BDialog.error(getOwner(), wbLex.getText("error.title"), wbLex.getText("hyperlink.error.message"), ex);
            }

            return null;
        }

        /**
         * A null label leaves this command icon-only.
         */
        public String getLabel() {
            return null;
        }
    }
}
