// Stand-in for the framework type com.tridium.workbench.nav.BComponentMenuAgent: the default menu of a component: its
// views and actions, then New, Edit Tags, Make Template (licensed), the transfer commands, Find, links, relations,
// Rename, Set Display Name, Reorder, Composite and Export, disabled where the component can't take them.
package com.tridium.workbench.nav;

import com.tridium.workbench.commands.DisplayNameCommand;
import com.tridium.workbench.commands.LinkFromCommand;
import com.tridium.workbench.commands.LinkMarkCommand;
import com.tridium.workbench.commands.LinkToCommand;
import com.tridium.workbench.commands.PasteSpecialCommand;
import com.tridium.workbench.commands.RelateFromCommand;
import com.tridium.workbench.commands.RelateToCommand;
import com.tridium.workbench.commands.RelationMarkCommand;
import com.tridium.workbench.file.BExportDialog;
import com.tridium.workbench.util.BComponentFinder;
import com.tridium.workbench.util.BEditTagDialog;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.commands.CopyCommand;
import javax.baja.ui.commands.CutCommand;
import javax.baja.ui.commands.DuplicateCommand;
import javax.baja.ui.commands.PasteCommand;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.commands.ComponentCompositeCommand;
import javax.baja.workbench.commands.ComponentRenameCommand;
import javax.baja.workbench.commands.ComponentReorderCommand;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

@NiagaraType(agent = @AgentOn(types = {"baja:Component"}))
@NiagaraSingleton
public class BComponentMenuAgent extends BNavMenuAgent {
  public static final BComponentMenuAgent INSTANCE = new BComponentMenuAgent();
  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);
  public Type getType() { return TYPE; }

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) {
    BComponent comp = target instanceof BComponentSpace ? ((BComponentSpace) target).getRootComponent() : (BComponent) target;
    BMenu menu = new BMenu();
    menu.add("views", NavMenuUtil.makeViewsMenu(owner, comp));
    menu.add("actions", NavMenuUtil.makeActionsMenu(owner, comp));
    menu.addSeparator();
    Command find = run(owner, "findComponent", () -> BComponentFinder.open(BWbShell.getWbShell(owner), UiLexicon.bajaui().getText("findComponent.label"), comp));
    if (comp.getComponentSpace() instanceof BToolSpace) { menu.add("find", find); return menu; }
    boolean d = BFileMenuAgent.disable;
    boolean ro = d && (!comp.getPermissions(cx).hasAdminWrite() || comp.isComponentReadonly());
    boolean frozen = comp.getPropertyInParent() == null || d && comp.getPropertyInParent().isFrozen();
    if (!ro) { menu.add("new", NavMenuUtil.makeNewMenu(owner, comp)); menu.addSeparator(); }
    menu.add("editTags", run(owner, "commands.editTags", () -> BEditTagDialog.open(BWbShell.getWbShell(owner), UiLexicon.bajaui().getText("commands.editTags.label"), comp)));
    try {
      Sys.getLicenseManager().getFeature("tridium", "template").check();
      menu.add("makeTemplate", run(owner, "commands.makeTemplate", () -> BWbShell.getWbShell(owner).hyperlink(BOrd.make(comp.getAbsoluteOrd(), "template:create"))));
    } catch (FeatureNotLicensedException e) { /* no Make Template without the licence */ }
    if (owner instanceof BTransferWidget) {
      BTransferWidget tw = (BTransferWidget) owner;
      add(menu, "cut", new CutCommand(tw), ro || frozen);
      add(menu, "copy", new CopyCommand(tw), false);
      add(menu, "paste", new PasteCommand(tw), ro);
      add(menu, "pasteSpecial", new PasteSpecialCommand(tw, comp), ro);
      add(menu, "duplicate", new DuplicateCommand(tw), ro || comp.getParent() == null);
      Command delete = new Command(tw, UiLexicon.bajaui(), "commands.delete") {
        public CommandArtifact doInvoke() { return tw.doDelete(); }
      };
      add(menu, "delete", delete, ro || frozen || !tw.isDeleteEnabled());
    }
    menu.addSeparator();
    menu.add("find", find);
    menu.addSeparator();
    menu.add("linkMark", new LinkMarkCommand(owner, comp));
    menu.add("linkFrom", new LinkFromCommand(owner, comp));
    add(menu, "linkTo", new LinkToCommand(owner, comp), ro);
    menu.addSeparator();
    menu.add("relationMark", new RelationMarkCommand(owner, comp));
    menu.add("relateFrom", new RelateFromCommand(owner, comp));
    add(menu, "relateTo", new RelateToCommand(owner, comp), ro);
    menu.addSeparator();
    add(menu, "rename", new ComponentRenameCommand(owner, comp), ro || frozen);
    add(menu, "setDisplayName", new DisplayNameCommand(owner, comp), ro);
    add(menu, "reorder", new ComponentReorderCommand(owner, comp), ro);
    add(menu, "composite", new ComponentCompositeCommand(owner, comp), ro);
    menu.addSeparator();
    add(menu, "export", run(owner, "commands.export", () -> BExportDialog.invoke(owner, comp.getAbsoluteOrd(), false)), BExportDialog.exporters(comp).isEmpty());
    return menu;
  }

  private static void add(BMenu menu, String name, Command c, boolean disabled) {
    if (disabled) c.setEnabled(false);
    menu.add(name, c);
  }

  private interface Step { void run() throws Exception; }

  private static Command run(BWidget owner, String keyBase, Step step) {
    return new Command(owner, UiLexicon.bajaui(), keyBase) {
      public CommandArtifact doInvoke() throws Exception { step.run(); return null; }
    };
  }
}
