/*
 * Builds the right-click navigation menu that Workbench shows for the electronic-signature
 * component types listed in the agent annotation. doMakeMenu resolves the target to a component,
 * adds Views and Actions submenus unless the component lives in a memory-backed bog, then picks
 * one of four item sets from the tool-space, read-only and memory-bog cases. Each add helper
 * creates one standard or nested command and disables it from the component's read-only and frozen
 * state, the owner widget's transfer flags, and type rules that guard dashboard configurations,
 * secured points, customers, reasons and zones. makeNewMenu and addToNewMenu build the New submenu
 * recursively from the prototypes in the workbench defaults bog, and the nested command classes
 * hold their target component until invoked.
 */
package com.quarero.ui.mgr.agent;

import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.command.DeleteCommand;
import com.quarero.ui.mgr.command.RenameCommand;
import com.quarero.ui.mgr.command.SetDisplayNameCommand;
import com.tridium.file.types.bog.BBogSpace;
import com.tridium.util.PxUtil;
import com.tridium.workbench.commands.LinkFromCommand;
import com.tridium.workbench.commands.LinkMarkCommand;
import com.tridium.workbench.commands.LinkToCommand;
import com.tridium.workbench.commands.PasteSpecialCommand;
import com.tridium.workbench.commands.RelateFromCommand;
import com.tridium.workbench.commands.RelateToCommand;
import com.tridium.workbench.commands.RelationMarkCommand;
import com.tridium.workbench.file.BExportDialog;
import com.tridium.workbench.nav.BFileMenuAgent;
import com.tridium.workbench.nav.BToolSpace;
import com.tridium.workbench.transfer.TransferUtil;
import com.tridium.workbench.util.BComponentFinder;
import com.tridium.workbench.util.BEditTagDialog;
import com.norderio.ps.model.BSecuredBooleanPoint;
import com.norderio.ps.model.BSecuredBooleanWritable;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.BSecuredEnumPoint;
import com.norderio.ps.model.BSecuredEnumWritable;
import com.norderio.ps.model.BSecuredNumericPoint;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.BSecuredStringPoint;
import com.norderio.ps.model.BSecuredStringWritable;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.file.BExporter;
import javax.baja.file.BMemoryFileStore;
import javax.baja.gx.BImage;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BWsAnnotation;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.commands.ComponentCompositeCommand;
import javax.baja.workbench.commands.ComponentRenameCommand;
import javax.baja.workbench.commands.ComponentReorderCommand;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * Registers this agent on each listed type and marks it as the preferred agent, so these
 * components get this menu rather than one offered by another agent.
 */
@NiagaraType (
        agent = @AgentOn (
                types = {

                
                        "electronicSignature:SecuredBooleanWritable",
                        "electronicSignature:SecuredNumericWritable",
                        "electronicSignature:SecuredStringWritable", 
                        "electronicSignature:SecuredEnumWritable",
                        "electronicSignature:SecuredEnumPoint",
                        "electronicSignature:SecuredStringPoint",
                        "electronicSignature:SecuredNumericPoint",
                        "electronicSignature:SecuredBooleanPoint",
                        "electronicSignature:Customer",
                        "electronicSignature:SecuredDashboardConfiguration",
                        "electronicSignature:ReasonSet",
                        "electronicSignature:Reasons",
                        "electronicSignature:Zone"
                
                },
                defaultAgent = AgentOn.Preference.PREFERRED
        )

)
@NiagaraSingleton
public class BSecuredComponentMenuAgent extends BNavMenuAgent {

    // Single shared instance for the singleton annotation; the class keeps no instance fields, so
    // one object serves every menu request.
    public static final BSecuredComponentMenuAgent INSTANCE = new BSecuredComponentMenuAgent();

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
    
    @Override
    public Type getType()
    {
      
      return TYPE;
    }
    
    // Resolved once when the class loads and returned by getType.
    public static final Type TYPE = Sys.loadType(BSecuredComponentMenuAgent.class);

    // Builds a new menu on every call; the target must be a component or a component space, since
    // anything else fails the cast to BComponent. Items are added in display order, so moving an
    // add call moves the item in the menu.
    protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
    {
        BComponent comp;
        // A whole space is shown through its root component, so every later check works on one
        // component.
        if (target instanceof BComponentSpace)
            comp = ((BComponentSpace)target).getRootComponent();
        else
            comp = (BComponent)target;
        
        
        BMenu menu = new BMenu();

        BComponentSpace space = comp.getComponentSpace();
        boolean tool = space instanceof BToolSpace;
        // True only for a bog space whose file sits in a memory file store; such components get no
        // Views or Actions submenu and a reduced edit set below.
        boolean nohyperlink = space instanceof BBogSpace && ((BBogSpace)space).getBogFile().getStore() instanceof BMemoryFileStore;

        if (!nohyperlink)
        {
            // The component is leased before the views and actions are read from it, so those
            // lists are built from a component that has been brought up to date.
            comp.lease();
            BMenu viewsMenu = NavMenuUtil.makeViewsMenu(owner, comp);
            menu.add( VIEWS, new BSubMenuItem(viewsMenu) );

            
            // Built from the standard actions menu, then pruned below.
            BMenu actions = NavMenuUtil.makeActionsMenu(owner, comp);        
            
            //filter out 'call' actions
            Arrays.stream(actions.getChildren(BActionMenuItem.class))
                 .filter(x -> x.getCommand().getLabel().toLowerCase().contentEquals("call"))
                 .forEach(actions::remove);
            menu.add(ACTIONS, new BSubMenuItem(actions));
            
            // Separates the two submenus from the edit items added below.
            menu.add(null, new BSeparator());
        }

        // Read-only when the component's permissions, read with no context, lack admin write, or
        // when the space itself is read-only; a null space skips the second test.
        boolean readOnly = false;
        if (!comp.getPermissions(null).has(BPermissions.adminWrite))
            readOnly = true;
        else if (space != null && space.isSpaceReadonly())
            readOnly = true;

        // Exactly one branch runs: a tool space gets only Find, a read-only component gets only
        // Copy when the shared disable flag is set, a memory bog gets the edit set without Make
        // Template, Find, Composite and Export, and everything else gets the full set.
        if (tool)
        {
            addFind(menu, owner, comp);
        }
        else if (readOnly && disable)
        {
            addCopy(menu, owner, comp);
        }
        else if (nohyperlink)
        {
            // Same order as the full set below, minus the items that need a hyperlink or a saved
            // station file.
            addNewMenu(menu, owner, comp);
            addEditTags(menu, owner, comp);
            addCut(menu, owner, comp);
            addCopy(menu, owner, comp);
            addPaste(menu, owner, comp);
            addPasteSpecial(menu, owner, comp);
            addDuplicate(menu, owner, comp);
            addDelete(menu, owner, comp);
            menu.add(null, new BSeparator());
            addLinkMark(menu, owner, comp);
            addLinkFrom(menu, owner, comp);
            addLinkTo(menu, owner, comp);
            menu.add(null, new BSeparator());
            addRelationMark(menu, owner, comp);
            addRelateFrom(menu, owner, comp);
            addRelateTo(menu, owner, comp);
            menu.add(null, new BSeparator());
            addRename(menu, owner, comp);
            addSetDisplayName(menu, owner, comp);
            addReorder(menu, owner, comp);
        }
        else
        {
            // Full menu; each helper still disables its own item for the component's type and
            // state, so reaching this branch does not mean every item is usable.
            addNewMenu(menu, owner, comp);
            addEditTags(menu, owner, comp);
            addMakeTemplate(menu, owner, comp);
            addCut(menu, owner, comp);
            addCopy(menu, owner, comp);
            addPaste(menu, owner, comp);
            addPasteSpecial(menu, owner, comp);
            addDuplicate(menu, owner, comp);
            addDelete(menu, owner, comp);
            menu.add(null, new BSeparator());
            addFind(menu, owner, comp);
            menu.add(null, new BSeparator());
            addLinkMark(menu, owner, comp);
            addLinkFrom(menu, owner, comp);
            addLinkTo(menu, owner, comp);
            menu.add(null, new BSeparator());
            addRelationMark(menu, owner, comp);
            addRelateFrom(menu, owner, comp);
            addRelateTo(menu, owner, comp);
            menu.add(null, new BSeparator());
            addRename(menu, owner, comp);
            addSetDisplayName(menu, owner, comp);
            addReorder(menu, owner, comp);
            addComposite(menu, owner, comp);
            menu.add(null, new BSeparator());
            addExport(menu, owner, comp);
        }

        return menu;
    }

    // Adds nothing when the component counts as read-only or when makeNewMenu returns null, so the
    // New item and its separator appear together or not at all.
    private void addNewMenu(BMenu menu, BWidget owner, BComponent comp)
    {
        if (!isReadonly(comp))
        {
            BMenu newMenu = makeNewMenu(owner, comp, null);
            if (newMenu != null)
            {
                menu.add(NEW, new BSubMenuItem(newMenu));
                menu.add(null, new BSeparator());

               //no new children under a dashboard configuration
               if (comp instanceof BSecuredDashboardConfiguration) {
                  // The submenu is still shown but greyed out, so the user sees New without being
                  // able to add children.
                  newMenu.setEnabled(false);
               }
            }
        }
    }

    // Always enabled; tag editing is not gated by read-only state or type here.
    private void addEditTags(BMenu menu, BWidget owner, BComponent comp)
    {
        EditTagsCommand cmd = new EditTagsCommand(owner, comp);

        menu.add(null, cmd);
        menu.add(null, new BSeparator());
    }

    // Adds Make Template only when the template feature is licensed and the component accepts a
    // template config as a child; any failure logs and leaves the item out instead of showing it
    // disabled.
    private void addMakeTemplate(BMenu menu, BWidget owner, BComponent comp)
    {
        try
        {
            Feature feature = Sys.getLicenseManager().getFeature("tridium", "template");
            feature.check();
        }
        catch(FeatureNotLicensedException e)
        {
            // With fine logging on, the exception with its trace is logged; otherwise only its
            // message, both at severe level.
            if (log.isLoggable(Level.FINE))
                log.log(Level.SEVERE, "Exception in addMakeTemplate: ", e);
            else
                log.log(Level.SEVERE, "Exception in addMakeTemplate: " + e.getMessage());

            return;
        }

        try
        {
            // A throwaway instance whose only use is the child-legality test; it is never added to
            // the component.
            BComponent template = (BComponent)BTypeSpec.make("template", "TemplateConfig").getInstance();
            if (!comp.isChildLegal(template))
                return;
        }
        catch(Exception e)
        {
            if (log.isLoggable(Level.FINE))
                log.log(Level.SEVERE, "Exception in addMakeTemplate: ", e);
            else
                log.log(Level.SEVERE, "Exception in addMakeTemplate: " + e.getMessage());

            return;
        }

        // Stations use their own label text; the command behaves the same for both.
        String labelKey = "commands.makeTemplate";
        if (comp instanceof BStation)
            labelKey = "commands.makeStationTemplate";

        MakeTemplateCommand cmd = new MakeTemplateCommand(owner, comp, labelKey);

        menu.add(null, cmd);
        menu.add(null, new BSeparator());
    }

    // Cut is added only when the owner is a transfer widget; each test below can only disable it,
    // so the item is enabled only if all of them pass.
    private void addCut(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            CutCommand cmd = new CutCommand((BTransferWidget)owner);
            // isFrozen also holds for a component with no parent slot, so a root component cannot
            // be cut.
            if (isFrozen(comp))
                cmd.setEnabled(false);
            if (isReadonly(comp))
                cmd.setEnabled(false);
            if (!((BTransferWidget)owner).isCutEnabled())
                cmd.setEnabled(false);
            if (comp instanceof BSecuredDashboardConfiguration) {
               cmd.setEnabled(false);
            }
            //no cut for dashboard configurations, for folders while the root holds a dashboard
            //configuration, nor for the secured points, reasons and zones
            if (((comp instanceof BSecuredDashboardConfiguration)) || 
                ((comp instanceof BFolder) && (comp.getComponentSpace().getRootComponent().getChildren(BSecuredDashboardConfiguration.class).length!=0)) ||
                (comp instanceof BSecuredBooleanWritable) || (comp instanceof BSecuredBooleanPoint) ||
                (comp instanceof BSecuredNumericWritable) || (comp instanceof BSecuredNumericPoint) ||
                (comp instanceof BSecuredEnumWritable) || (comp instanceof BSecuredEnumPoint) ||
                        (comp instanceof BSecuredStringWritable) || (comp instanceof BSecuredStringPoint) ||
                (comp instanceof BReasons) || (comp instanceof BReasonSet) || (comp instanceof BZone))       
            {
                cmd.setEnabled(false);
            }

            menu.add(CUT, cmd);
        }
    }

    // Copy checks neither read-only nor frozen state, which is why it is the one item the
    // read-only branch offers; it adds customers to the type rules that Cut uses.
    private void addCopy(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            CopyCommand cmd = new CopyCommand((BTransferWidget)owner);

            if (!((BTransferWidget)owner).isCopyEnabled())
                cmd.setEnabled(false);
            // The folder rule scans the root of the folder's own space, so any folder is blocked
            // as soon as one dashboard configuration exists at that root, whatever the folder
            // holds.
            if (((comp instanceof BSecuredDashboardConfiguration)) || 
                ((comp instanceof BFolder) && (comp.getComponentSpace().getRootComponent().getChildren(BSecuredDashboardConfiguration.class).length != 0)) ||
                (comp instanceof BCustomer) ||
                (comp instanceof BSecuredBooleanWritable) || (comp instanceof BSecuredBooleanPoint) ||
                (comp instanceof BSecuredNumericWritable) || (comp instanceof BSecuredNumericPoint) ||
                (comp instanceof BSecuredEnumWritable) || (comp instanceof BSecuredEnumPoint) ||
                        (comp instanceof BSecuredStringWritable) || (comp instanceof BSecuredStringPoint) ||
                (comp instanceof BReasons) || (comp instanceof BReasonSet) || (comp instanceof BZone))       
            {
               cmd.setEnabled(false);
            }

            menu.add(COPY, cmd);
        }
    }

    // Paste targets this component as the parent, so it is disabled for read-only components and
    // for types that must not take pasted children: dashboard configurations, secured points,
    // reasons, reason sets and zones.
    private void addPaste(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            PasteCommand cmd = new PasteCommand((BTransferWidget)owner);

            if (isReadonly(comp) || comp instanceof BSecuredDashboardConfiguration 
                    || (comp instanceof BSecuredBooleanWritable) || (comp instanceof BSecuredBooleanPoint) 
                || (comp instanceof BSecuredNumericWritable) || (comp instanceof BSecuredNumericPoint) 
                || (comp instanceof BSecuredEnumWritable) || (comp instanceof BSecuredEnumPoint) 
                || (comp instanceof BSecuredStringWritable) || (comp instanceof BSecuredStringPoint)
                || (comp instanceof BReasons) || (comp instanceof BReasonSet) || (comp instanceof BZone))       
            {
                cmd.setEnabled(false);
            }
            // The widget's own paste flag, which depends on what is on the clipboard, is checked
            // after the type rules; either can disable the item.
            if (!((BTransferWidget)owner).isPasteEnabled())
                cmd.setEnabled(false);

            menu.add(PASTE, cmd);
        }
    }

    // Paste Special is blocked for read-only components, dashboard configurations, reasons and
    // reason sets, but not for secured points or zones, and also follows the widget's paste flag.
    private void addPasteSpecial(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            PasteSpecialCommand cmd = new PasteSpecialCommand((BTransferWidget)owner, comp);

            if (isReadonly(comp) || comp instanceof BSecuredDashboardConfiguration) {
                cmd.setEnabled(false);
            }
            if (!((BTransferWidget)owner).isPasteEnabled()) {
                cmd.setEnabled(false);
            }
            if ((comp instanceof BReasons) || (comp instanceof BReasonSet))       
            {
                cmd.setEnabled(false);
            }

            menu.add(PASTE_SPECIAL, cmd);
        }
    }

    // Duplicate follows the same type rules as Copy, plus read-only and root checks.
    private void addDuplicate(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            DuplicateCommand cmd = new DuplicateCommand((BTransferWidget)owner);

            if (isReadonly(comp))
                cmd.setEnabled(false);
            // A component with no parent has no place to hold a duplicate beside it.
            if (isRoot(comp))
                cmd.setEnabled(false);
            if (!((BTransferWidget)owner).isDuplicateEnabled())
                cmd.setEnabled(false);
            if (((comp instanceof BSecuredDashboardConfiguration)) || 
                ((comp instanceof BFolder) && (comp.getComponentSpace().getRootComponent().getChildren(BSecuredDashboardConfiguration.class).length != 0)) ||
                (comp instanceof BCustomer) ||
                (comp instanceof BSecuredBooleanWritable) || (comp instanceof BSecuredBooleanPoint) ||
                (comp instanceof BSecuredNumericWritable) || (comp instanceof BSecuredNumericPoint) ||
                (comp instanceof BSecuredEnumWritable) || (comp instanceof BSecuredEnumPoint) ||
                        (comp instanceof BSecuredStringWritable) || (comp instanceof BSecuredStringPoint) ||
                (comp instanceof BReasons) || (comp instanceof BReasonSet) || (comp instanceof BZone))       
              cmd.setEnabled(false);

            menu.add(DUPLICATE, cmd);
        }
    }

    // Delete is blocked by frozen or read-only state, the widget's delete flag, and the dashboard
    // rules; the secured point, reason and zone types stay deletable.
    private void addDelete(BMenu menu, BWidget owner, BComponent comp)
    {
        if (owner instanceof BTransferWidget)
        {
            DeleteCommand cmd = new DeleteCommand((BTransferWidget)owner, comp);

            if (isFrozen(comp))
                cmd.setEnabled(false);
            if (isReadonly(comp))
                cmd.setEnabled(false);
            if (!((BTransferWidget)owner).isDeleteEnabled())
                cmd.setEnabled(false);
            //no delete for dashboard configurations, nor for folders while the root holds one
            if ((comp instanceof BSecuredDashboardConfiguration) ||
                ((comp instanceof BFolder) && (comp.getComponentSpace().getRootComponent().getChildren(BSecuredDashboardConfiguration.class).length != 0)))
                cmd.setEnabled(false);

            menu.add(DELETE, cmd);
        }
    }

    // Marking a source and linking from it leave this component unchanged, so neither is gated
    // here.
    private void addLinkMark(BMenu menu, BWidget owner, BComponent comp)
    {
        LinkMarkCommand cmd = new LinkMarkCommand(owner, comp);

        menu.add(LINK_MARK, cmd);
    }

    private void addLinkFrom(BMenu menu, BWidget owner, BComponent comp)
    {
        LinkFromCommand cmd = new LinkFromCommand(owner, comp);

        menu.add(LINK_FROM, cmd);
    }

    // The only link command disabled for read-only components.
    private void addLinkTo(BMenu menu, BWidget owner, BComponent comp)
    {
        LinkToCommand cmd = new LinkToCommand(owner, comp);

        if (isReadonly(comp))
            cmd.setEnabled(false);

        menu.add(LINK_TO, cmd);
    }

    // Relations follow the same pattern as links: mark and relate-from always enabled, relate-to
    // gated on read-only state.
    private void addRelationMark(BMenu menu, BWidget owner, BComponent comp)
    {
        RelationMarkCommand cmd = new RelationMarkCommand(owner, comp);

        menu.add(RELATION_MARK, cmd);
    }

    private void addRelateFrom(BMenu menu, BWidget owner, BComponent comp)
    {
        RelateFromCommand cmd = new RelateFromCommand(owner, comp);

        menu.add(RELATE_FROM, cmd);
    }

    private void addRelateTo(BMenu menu, BWidget owner, BComponent comp)
    {
        RelateToCommand cmd = new RelateToCommand(owner, comp);

        if (isReadonly(comp))
            cmd.setEnabled(false);

        menu.add(RELATE_TO, cmd);
    }

    // Picks the package's RenameCommand for a transfer-widget owner or any secured boolean
    // writable, and the framework rename command otherwise; the same enable rules then apply to
    // whichever was chosen.
    private void addRename(BMenu menu, BWidget owner, BComponent comp)
    {
        Command cmd;
        if (comp instanceof BSecuredBooleanWritable)
        {
            cmd = new RenameCommand(owner, comp);
        }
        else if (owner instanceof BTransferWidget)
        {
            cmd = new RenameCommand((BTransferWidget)owner, comp);
        }
        else
        {
            cmd = new ComponentRenameCommand(owner, comp);
        }

        // Frozen slots, dashboard configurations and folders under a root holding one keep their
        // names.
        if (isFrozen(comp) || (comp instanceof BSecuredDashboardConfiguration) ||
        ((comp instanceof BFolder) && (comp.getComponentSpace().getRootComponent().getChildren(BSecuredDashboardConfiguration.class).length != 0)))
            cmd.setEnabled(false);
        if (isReadonly(comp))
            cmd.setEnabled(false);
        // Reasons, reason sets and zones cannot be renamed, though zones may still get a new
        // display name below.
        if ((comp instanceof BReasons) || (comp instanceof BReasonSet) || (comp instanceof BZone))       
            cmd.setEnabled(false);

        menu.add(RENAME, cmd);
    }

    // Disabled for read-only components, dashboard configurations, reasons and reason sets.
    private void addSetDisplayName(BMenu menu, BWidget owner, BComponent comp)
    {
        SetDisplayNameCommand cmd = new SetDisplayNameCommand(owner, comp);

        if (isReadonly(comp) || (comp instanceof BSecuredDashboardConfiguration))
            cmd.setEnabled(false);
        if ((comp instanceof BReasons) || (comp instanceof BReasonSet))       
            cmd.setEnabled(false);

        menu.add(SET_DISPLAY_NAME, cmd);
    }

    // Reordering changes this component's children, so it is blocked for read-only components and
    // dashboard configurations.
    private void addReorder(BMenu menu, BWidget owner, BComponent comp)
    {
        ComponentReorderCommand cmd = new ComponentReorderCommand(owner, comp);

        if (isReadonly(comp) || (comp instanceof BSecuredDashboardConfiguration))
            cmd.setEnabled(false);

        menu.add(REORDER, cmd);
    }

    // Composite editing is blocked under the same conditions as Reorder and appears only in the
    // full menu.
    private void addComposite(BMenu menu, BWidget owner, BComponent comp)
    {
        ComponentCompositeCommand cmd = new ComponentCompositeCommand(owner, comp);

        if (isReadonly(comp) || (comp instanceof BSecuredDashboardConfiguration))
            cmd.setEnabled(false);

        menu.add(COMPOSITE, cmd);
    }

    // Always enabled; it is the only item offered in a tool space.
    private void addFind(BMenu menu, BWidget owner, BComponent comp)
    {
        FindCommand cmd = new FindCommand(owner, comp);

        menu.add(FIND, cmd);
    }

    // Enables Export only when at least one exporter agent remains after agents that are
    // PxUtil.PxAgent instances are discounted.
    private void addExport(BMenu menu, BWidget owner, BComponent comp)
    {
        AgentFilter filter = AgentFilter.is(BExporter.TYPE);
        AgentList list = comp.getAgents().filter(filter);
        int agents = list.size();
        // For example, three exporter agents of which one is a Px agent leave a count of two, so
        // the command is enabled; a single Px exporter leaves zero and disables it.
        for (int i = 0; i < list.size(); ++i)
        {
            if (list.get(i) instanceof PxUtil.PxAgent)
                agents--;
        }
                    
        ExportCommand cmd = new ExportCommand(owner, comp);
        cmd.setEnabled(agents > 0);

        menu.add(EXPORT, cmd);
    }

    // Returns false whenever the shared disable flag is off, so every read-only check in the
    // helpers is switched off with it.
    private boolean isReadonly(BComponent comp)
    {
        return comp.isComponentReadonly() && disable;
    }

    // By operator precedence this is prop == null || (prop.isFrozen() && disable): a component
    // with no parent slot always counts as frozen, while a frozen slot counts only when disable is
    // set.
    private boolean isFrozen(BComponent comp)
    {
        Property prop = comp.getPropertyInParent();
        return prop == null || prop.isFrozen() && disable;
    }

    // A component with no parent is treated as the root of its tree.
    private boolean isRoot(BComponent comp)
    {
        return comp.getParent() == null;
    }

    // Returns null when the parent's type is the Sedona component type or when the defaults bog
    // cannot be resolved; addNewMenu reads null as no New submenu.
    public static BMenu makeNewMenu(BWidget owner, BComponent parent, BWsAnnotation anno)
    {
        try
        {
            if (parent.getType().getTypeSpec().toString().equals("nsedona:SedonaComponent"))
                return null;

            BMenu menu = new BMenu(UiLexicon.bajaui().getText("menu.new.label"));

            BComponent root;
            // Each call loads the root of the workbench new-components bog from the defaults
            // directory; its direct children become the top level of the menu.
            root = (BComponent)BOrd.make("file:!defaults/workbench/newComponents.bog|bog:|slot:/").get();

            BComponent[] kids = root.getChildComponents();
            for(int i=0; i<kids.length; ++i)
                addToNewMenu(owner, menu, parent, kids[i], anno);
            return menu;
        }
        catch(UnresolvedException ue)
        {
            if (log.isLoggable(Level.FINE))
                log.log(Level.SEVERE, "makeNewMenu - Error in makeNewMenu: " + ue);
            else
                log.log(Level.SEVERE, "makeNewMenu - Error in makeNewMenu: " + ue.getMessage());

            return null;
        }

    }

    // Walks one prototype: a folder with children becomes a submenu labelled with its display name
    // and is walked in turn, an empty folder becomes a command that creates that folder, a
    // separator is copied as a separator, and any other component becomes a create command.
    private static void addToNewMenu(BWidget owner, BMenu menu, BComponent parent,
                                 BComponent child, BWsAnnotation anno)
    {

        if (child instanceof BFolder)
        {
            BComponent[] kids = child.getChildComponents();
            // A folder with no children is itself offered as something to create, not shown as an
            // empty submenu.
            if (kids.length == 0)
                menu.add(null, new NewComponentCommand(owner, parent, child, anno));
            else
            {
                BMenu subMenu = new BMenu(child.getDisplayName(null));
                for (int i=0; i<kids.length; ++i)
                    addToNewMenu(owner, subMenu, parent, kids[i], anno);
                menu.add(null, new BSubMenuItem(subMenu));
            }
        }
        else if (child instanceof BSeparator)
        {
            menu.add(null, new BSeparator());
        }
        else
            menu.add(null, new NewComponentCommand(owner, parent, child, anno));
    }


    // Copied from the file menu agent when this class loads, so later changes to that field are
    // not seen here; it gates the read-only and frozen checks.
    static boolean disable = BFileMenuAgent.disable; 
    // Opens the template creation view for the target by hyperlinking the shell to the target's
    // absolute ord with a template:create query appended.
    public static class MakeTemplateCommand extends Command
    {
        public MakeTemplateCommand(BWidget owner, BComponent c, String keyBase)
        {
            super(owner, UiLexicon.bajaui(), keyBase);
            target = c;
        }

        /**
         * Needs an owner inside a Workbench shell, since the shell is looked up from the owner.
         */
        public CommandArtifact doInvoke()
        {
            BOrd o = BOrd.make(target.getAbsoluteOrd(), "template:create");

            BWbShell.getWbShell(getOwner()).hyperlink(o);

            return null;
        }

        BComponent target;
    }

    // Opens the tag editor dialog on the target; errors are logged and swallowed, and the command
    // returns no artifact.
    public static class EditTagsCommand extends Command
    {
        public EditTagsCommand(BWidget owner, BComponent target)
        {
            super(owner, UiLexicon.bajaui(), "commands.editTags");
            this.target = target;
        }

        public CommandArtifact doInvoke()
        {

            try
            {
                // The cast assumes the command's shell is a Workbench shell; a failure here is
                // caught and logged like any other.
                BWbShell shell = (BWbShell)getShell();

                BEditTagDialog.open(shell, getLabel(), target);
            }
            catch (Exception e)
            {
                if (log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE, "doInvoke - Error: " + e);
                else
                    log.log(Level.SEVERE, "doInvoke - Error: " + e.getMessage());
            }

            return null;
        }

        BComponent target;
    }

    // Opens the export dialog on the target's absolute ord after leasing the target; errors are
    // logged and the command returns no artifact.
    public static class ExportCommand extends Command
    {
        public ExportCommand(BWidget owner, BComponent target)
        {
            super(owner, UiLexicon.bajaui(), "commands.export");
            this.target = target;
        }

        public CommandArtifact doInvoke()
        {

            try
            {
                // Leases the target before the dialog reads its ord, so the dialog works from a
                // fresh view of the component.
                target.lease(1);
                BExportDialog.invoke(getOwner(), target.getAbsoluteOrd(), false);
            }
            catch (Exception e)
            {
                if (log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE, "doInvoke - Error: " + e);
                else
                    log.log(Level.SEVERE, "doInvoke - Error: " + e.getMessage());
            }

            return null;
        }

        BComponent target;
    }

    // Opens the component finder dialog with base as the starting component, using the command's
    // label as the dialog title.
    public static class FindCommand extends Command
    {
        public FindCommand(BWidget owner, BComponent base)
        {
            super(owner, UiLexicon.bajaui(), "findComponent");
            this.base = base;
        }

        public CommandArtifact doInvoke()
        {
            BWbShell shell = (BWbShell)getShell();

            BComponentFinder.open(shell, getLabel(), base);

            return null;
        }

        BComponent base;
    }

    // Creates a child from a prototype held in the new-components bog; the menu label and icon
    // come from that prototype.
    public static class NewComponentCommand extends Command
    {
        public NewComponentCommand(BWidget owner, BComponent parent, BComponent child, BWsAnnotation anno)
        {
            super(owner, child.getDisplayName(null));
            icon = BImage.make(child.getNavIcon());
            this.parent = parent;
            this.child = child;
            this.anno = anno;
        }

        public CommandArtifact doInvoke()
            throws Exception
        {
            // The name is read from the prototype field before the local copy shadows it, and it
            // becomes the name passed with the inserted component.
            String name = child.getName();
            // A deep copy of the prototype, so the prototype in the defaults bog is never changed
            // by the annotation edits below.
            BComponent child = (BComponent)this.child.newCopy(true);

            //drop a dynamic wsAnnotation when none is given, otherwise add or merge it

            Property annoProp = child.getProperty("wsAnnotation");
            
            // With no annotation, only a dynamic wsAnnotation is removed, a frozen one stays;
            // otherwise the given annotation is added when absent or merged into the existing one.
            if (anno == null)
            {
                if (annoProp != null && annoProp.isDynamic())
                    child.remove(annoProp);
            }
            else if (annoProp == null)
                child.add("wsAnnotation", anno);
            else
                child.set(annoProp,
                          BWsAnnotation.merge((BWsAnnotation)child.get(annoProp), anno));

            // Inserts the prepared copy under parent through the transfer utility, with no sibling
            // component and no context, and returns whatever artifact that insert yields.
            return TransferUtil.insert(getOwner(), 16,
                                       new Mark(child, name), parent,
                                       null, null);
        }

        BComponent parent;
        BComponent child;
        BWsAnnotation anno;
    }

    // Shared by the agent and its nested commands for all error reports.
    protected static final Logger log = Logger.getLogger("electronicSignature.SecuredComponentMenuAgent");

    // Names under which items are added to the menu by the helpers above; a separator is added
    // under a null name.
    public static final String VIEWS = "views";
    public static final String ACTIONS = "actions";
    public static final String NEW = "new";
    public static final String CUT = "cut";
    public static final String COPY = "copy";
    public static final String PASTE = "paste";
    public static final String PASTE_SPECIAL = "pasteSpecial";
    public static final String DELETE = "delete";
    public static final String DUPLICATE = "duplicate";
    public static final String LINK_MARK = "linkMark";
    public static final String LINK_TO = "linkTo";
    public static final String LINK_FROM = "linkFrom";
    public static final String RELATION_MARK = "relationMark";
    public static final String RELATE_TO = "relateTo";
    public static final String RELATE_FROM = "relateFrom";
    public static final String SET_DISPLAY_NAME = "setDisplayName";
    public static final String RENAME = "rename";
    public static final String REORDER = "reorder";
    public static final String COMPOSITE = "composite";
    public static final String FIND = "find";
    public static final String EXPORT = "export";
}
