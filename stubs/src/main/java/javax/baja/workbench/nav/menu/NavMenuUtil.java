// Stand-in for the framework type javax.baja.workbench.nav.menu.NavMenuUtil: the views and actions submenus. A view
// item hyperlinks to the view; an action item invokes the action, first opening its parameter's field editor as the
// direct content of an OK/Cancel dialog when it has one. The New submenu offers the prototypes of the defaults bog.
package javax.baja.workbench.nav.menu;

import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.transfer.TransferUtil;
import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.space.Mark;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public final class NavMenuUtil {
  private static final Lexicon LEX = Lexicon.make("workbench");

  private NavMenuUtil() {}

  public static BMenu makeViewsMenu(BWidget owner, BComponent comp) {
    BMenu menu = new BMenu(LEX.getText("views"));
    AgentList views = comp.getAgents(null).filter(AgentFilter.is(BWbView.TYPE));
    BPermissions perms = comp.getPermissions(null);
    for (int i = 0; i < views.size(); i++) {
      AgentInfo a = views.get(i);
      if (!perms.includes(a.getRequiredPermissions())) continue;
      menu.add(a.getType().getTypeName(), new Command(owner, a.getDisplayName(null)) {
        public CommandArtifact doInvoke() {
          BWbShell.getWbShell(owner).hyperlink(BOrd.make(comp.getNavOrd(), "view:" + a.getAgentId()));
          return null;
        }
      });
    }
    return menu;
  }

  public static BMenu makeActionsMenu(BWidget owner, BComponent comp) {
    BMenu menu = new BMenu(LEX.getText("actions"));
    BPermissions perms = comp.getPermissions(null);
    for (Action a : comp.getActionsArray()) {
      if (Flags.isHidden(comp, a)) continue;
      boolean operator = Flags.isOperator(comp, a);
      if (!(perms.hasAdminInvoke() || operator && perms.hasOperatorInvoke())) continue;
      menu.add(a.getName(), new Command(owner, comp.getDisplayName(a, null)) {
        public CommandArtifact doInvoke() throws Exception { invokeAction(owner, comp, a); return null; }
      });
    }
    return menu;
  }

  /** The New submenu: a folder of prototypes is a submenu, an empty folder or any other prototype adds its copy. */
  public static BMenu makeNewMenu(BWidget owner, BComponent parent) {
    BMenu menu = new BMenu(UiLexicon.bajaui().getText("menu.new.label"));
    addNew(owner, menu, parent, (BComponent) BOrd.make("file:!defaults/workbench/newComponents.bog|bog:|slot:/").get());
    return menu;
  }

  private static void addNew(BWidget owner, BMenu menu, BComponent parent, BComponent protos) {
    for (BComponent k : protos.getChildComponents()) {
      if (k instanceof BSeparator) menu.addSeparator();
      else if (k instanceof BFolder && k.getChildComponents().length > 0) {
        BMenu sub = new BMenu(k.getDisplayName(null));
        addNew(owner, sub, parent, k);
        menu.add(k.getName(), sub);
      } else menu.add(k.getName(), new Command(owner, k.getDisplayName(null)) {
        public CommandArtifact doInvoke() { return TransferUtil.insert(owner, 0, new Mark((BComponent) k.newCopy(true), k.getName()), parent, null, null); }
      });
    }
  }

  /** Runs an action as a person does from the menu. */
  public static void invokeAction(BWidget owner, BComponent comp, Action a) throws Exception {
    if (Flags.isConfirmRequired(comp, a) && BDialog.confirm(owner, comp.getDisplayName(a, null), LEX.getText("confirm.invoke")) != BDialog.YES)
      return;
    BValue arg = comp.getActionParameterDefault(a);
    if (arg != null) {
      BFacets facets = comp.getSlotFacets(a);
      BWbFieldEditor fe = BWbFieldEditor.makeFor(arg, facets);
      BOptionDialog d = new BOptionDialog(owner, comp.getDisplayName(a, null), fe, BDialog.OK_CANCEL, null, null);
      d.open();
      if (d.getResult() != BDialog.OK) return;
      arg = (BValue) fe.saveValue();
    }
    BValue r = comp.invoke(a, arg, null);
    if (r != null) BDialog.info(owner, comp.getDisplayName(a, null), r.toString(null));
  }
}
