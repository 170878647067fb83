/*
 * Shows a Workbench table of the reason sets under a secured dashboard configuration and lets the
 * user add new ones or open an existing one by double-clicking. The flow mirrors the reasons
 * manager: a secure-connection check gates loading, the controller keeps and leases the loaded
 * configuration, and each new set is prefilled with the next set id computed from it. The add
 * command is created in the controller's constructor, published to a static field, put first in
 * the command list and enabled after super.init. Errors from adding or editing are unwrapped to
 * their root cause, logged and reported in a dialog.
 */
package com.quarero.ui.mgr.reasonSet;

import com.quarero.model.config.BReasonSet;
import com.quarero.ui.mgr.secureddashboard.CustomMgrEdit;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.Helper;
import com.norderio.ps.util.BUIUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Custom Manager For ReasonSet Configuration
 *
 */

@NiagaraType(
	agent = @AgentOn(
		types={"electronicSignature:SecuredDashboardConfiguration"}
	)
)
public class BReasonSetConfigurationManager extends BAbstractManager
{

    @Override
    public Type getType()  { return TYPE; }
    public static final Type TYPE = Sys.loadType(BReasonSetConfigurationManager.class);
    // Overwritten with the add command of each newly constructed controller.
    public static ReasonSetController.AddReasonSetCommand addReasonSetCommand ;

    ////////////////////////////////////////////////////////////////////////////
    // MgrModel
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected MgrModel makeModel()
    {
        return new ConfigSetModel(this);
    }

    @Override
    protected MgrController makeController()
    {
        return new ReasonSetController(this);
    }
  
    private static class ConfigSetModel extends MgrModel
    {
        public ConfigSetModel(BReasonSetConfigurationManager configManager)
        {
            super(configManager);
        }
    
        protected String makeTableTitle()
        {
            return LEX.getText("reasonSet.table.title");
        }
    
        protected MgrColumn[] makeColumns()
        {
            // Columns are the slot name, the reasonSetID and the reasonCollection, each property
            // with its column flags.
            return new MgrColumn[]
              {
                  new MgrColumn.Name(),
                  new MgrColumn.Prop(BReasonSet.reasonSetID,MgrColumn.UNSEEN | MgrColumn.READONLY),
                  new MgrColumn.Prop(BReasonSet.reasonCollection,MgrColumn.EDITABLE)
              };
        }
    
        public Type[] getIncludeTypes()
        {
            // Only BReasonSet children become rows, so other children of the configuration are not
            // listed.
            return new Type[] {BReasonSet.TYPE};
        }

        public MgrTypeInfo[] getNewTypes()
        {
            // One type only; promptForNew uses entry 0.
            return MgrTypeInfo.makeArray(BReasonSet.TYPE);
        }
    
    }

    @Override
    protected void init()
    {
        // Important call super.init() before accessing the controller or model
        super.init();

        // Enable the add command
        MgrController controller = getController();
        // Index 0 is the add command because makeCommands places it first; the controller is
        // available only after super.init.
        MgrController.MgrCommand command = (MgrController.MgrCommand) controller.getCommand(0);
        command.setEnabled(true);
    }


    @Override
    public void doLoadValue(BObject obj, Context cx)
    {

        // A true result from the helper stops loading before the base manager sees the value.
        if ( BUIUtil.preventViewOnNonSecureConnection(obj.asComponent(), this) )
        {
            return;
        }

        super.doLoadValue(obj, cx);
    }


    ////////////////////////////////////////////////////////////////////////////
    // MgrController
    ////////////////////////////////////////////////////////////////////////////
  
    class ReasonSetController extends MgrController
    {
    	
        public ReasonSetController(BAbstractManager configManager)
        {
            super(configManager);
            
            // Created per controller and mirrored into the static field so it can be reached
            // through the class.
            addReasonSetCommand = new AddReasonSetCommand(configManager);
            addReasonSetCommand.setFlags(7);
            BReasonSetConfigurationManager.addReasonSetCommand = addReasonSetCommand;
            
        }
        
        

        BReasonSet reasonSet ;
	    /**
	     * Set by load when the value is a BSecuredDashboardConfiguration; promptForNew needs it to
	     * compute the next id, so load must precede any add.
	     */
	    BSecuredDashboardConfiguration dashboardConfiguration;
        private AddReasonSetCommand addReasonSetCommand;

        @Override
        public void load(BComponent value)
        {
            // After the base load, the configuration's slots are loaded and it is leased so its
            // reason sets can be read when the next id is computed.
            super.load(value);
            if(value instanceof BSecuredDashboardConfiguration)
                this.dashboardConfiguration = (BSecuredDashboardConfiguration)value;

            dashboardConfiguration.loadSlots();
            dashboardConfiguration.lease();
        }

        @Override
        protected IMgrCommand[] makeCommands()
        {
          // The command array has exactly two entries: the add command, then entry 1 of the base
          // commands.
          return append(new IMgrCommand[0],
                                    new IMgrCommand[] {addReasonSetCommand ,super.makeCommands()[1]});
        }
  
        @Override
        public CommandArtifact doEdit(Context context)
        {
            final String commonErrorTitle = "Error While Adding Reason Set";
            CommandArtifact artifact = null;
            try
            {
                // Throwables from the base edit are caught and shown, leaving a null artifact.
                artifact = super.doEdit(context);
            }
            catch (Throwable e)
            {
                String error = getRootCause(e).getMessage();
                // The full stack trace is logged only when FINE is loggable; otherwise just the
                // messages, always at SEVERE.
                if(log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE,commonErrorTitle +": "+error,e);
                else
                    log.log(Level.SEVERE,commonErrorTitle +": "+error+" "+e.getMessage());

                BDialog.error(getManager(),
                        LEX.getText("reasonSet.add.error"),
                        error,e );
            }
            return artifact;
        }
  
        @Override public CommandArtifact doCancel(Context cx) throws Exception
        {
            super.doCancel(cx);
            // Re-enables adding after a cancelled edit; the result is always null.
            addReasonSetCommand .setEnabled(true);
          return null;
        }

        public CommandArtifact doAddReasonSet(Context context) throws Exception
        {
            if(getModel().getTable() != null)
            {
                addReasonSetCommand.setEnabled(true);
            }

            // A null edit means no type was offered, and null is returned without opening a
            // dialog.
            MgrEdit edit = promptForNew(context);
            if (edit == null) return null;
            return edit.invoke(null);
        }

        public MgrEdit promptForNew(Context context)
                throws Exception
        {
            // get MgrTypeInfo for this model
            BAbstractManager manager = getManager();
            MgrModel model = getModel();
            MgrTypeInfo[] types = model.getNewTypes();

            // sanity check if override getNewTypes()
            if (types == null)
            {
                log.log(Level.SEVERE,"Must override BAbstractManager.getNewTypes()");
                BDialog.error(manager,LEX.getText("method.override.error"));
                return null;
            }

            MgrTypeInfo type = types[0];
            String label = addReasonSetCommand.getLabel();
            MgrEdit edit = makeEdit(label);

            // create the new reason set, prefilled with the next id
            reasonSet = (BReasonSet)model.newInstance(type);

            // The id comes from Helper.getNextReasonSetID applied to the loaded configuration, so
            // it depends on the sets already present there.
            reasonSet.setReasonSetID(Helper.getNextReasonSetID(dashboardConfiguration));

            // The prefilled set is wrapped in one edit row, so the dialog edits it before it is
            // added.
            MgrEditRow editRow = new MgrEditRow(reasonSet, null, types);
            edit.addRow(editRow);
            return edit;
        }

        public class AddReasonSetCommand extends MgrCommand
        {
            public AddReasonSetCommand(BWidget owner)
            {
                super(owner, LEX, "commands.addReasonSet");
            }

            @Override
            public CommandArtifact doInvoke() throws Exception
            {
                final String commonErrorTitle = "Error While Reason Set";
                CommandArtifact artifact = null;
                try
                {
                    // Invoked with a null context; failures are caught here so the command itself
                    // returns normally.
                    artifact =  ReasonSetController.this.doAddReasonSet(null);
                }
                catch (Throwable e)
                {
                    String error = getRootCause(e).getMessage();
                    if(log.isLoggable(Level.FINE))
                    {
                        log.log(Level.SEVERE,commonErrorTitle +": "+error,e);
                    }
                    else
                    {
                        log.log(Level.SEVERE,commonErrorTitle +": "+error+" "+e.getMessage());
                    }

                    // The root-cause message is shown under the lexicon's reasonSet.add.error
                    // title, with the exception attached.
                    BDialog.error(ReasonSetController.this.getManager(),
                            LEX.getText("reasonSet.add.error"),
                            error,e );
                }
                // Null on failure.
                return artifact;
            }
        }
    
        ////////////////////////////////////////////////////////////////////////
        // Handlers
        ////////////////////////////////////////////////////////////////////////
    
        public MgrEdit makeEdit(String title)
        {
            // All edit dialogs are CustomMgrEdit instances titled with the given label.
            return new CustomMgrEdit(getManager(), title);
        }

        public void cellDoubleClicked(BMgrTable table, BMouseEvent event,
                int row, int col)
        {
            // Opens the reason set of the double-clicked row.
            BComponent component = table.getComponentAt(row);
            BWbShell shell = getWbShell();
            // If no component is at that row or the view has no Workbench shell, the click does
            // nothing.
            if (component == null || shell == null) return;
            // Navigates the shell to the component's nav ord, passing the mouse event along with
            // the hyperlink.
            HyperlinkInfo hl = new HyperlinkInfo(component.getNavOrd(), event);
            shell.hyperlink(hl);
        }
    }

    // Recursively follows getCause to the innermost throwable, logs it at SEVERE and returns it.
    // For example, an exception wrapping a NullPointerException yields the NullPointerException,
    // whose message may be null.
    public Throwable getRootCause(Throwable throwable) {
        if (throwable.getCause() != null) {
            return getRootCause(throwable.getCause());
        }
        log.log(Level.SEVERE,"getRootCause - "+throwable);
        return throwable;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Logging
    ////////////////////////////////////////////////////////////////////////////
  
    private static final Lexicon LEX = Lexicon.make(BReasonSetConfigurationManager.class);
    // Logger for every error report in this manager, its controller and its add command.
    protected static final Logger log = Logger.getLogger("electronicSignature.ReasonSetConfigurationManager");

}
