/*
 * Shows a Workbench table of the reason children under a reason set and lets the user add new
 * ones. Loading first goes through a secure-connection check and only then reaches the base
 * manager. The controller keeps and leases the loaded set, then uses it to prefill each new
 * reason's set name and next id. The add command is built in the controller's constructor, copied
 * into a static field, placed first in the command list and enabled in init once super.init has
 * built the model and controller. Failures while adding or editing are reduced to their root
 * cause, logged and shown in an error dialog.
 */
package com.quarero.ui.mgr.reason;

import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.ui.mgr.secureddashboard.CustomMgrEdit;
import com.norderio.ps.model.Helper;
import com.norderio.ps.util.BUIUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Custom Manager For Reasons Configuration
 *
 */

@NiagaraType(
	agent = @AgentOn(
		types={"electronicSignature:ReasonSet"}
	)
)
public class BReasonsConfigurationManager extends BAbstractManager
{

    @Override
    public Type getType()  { return TYPE; }
    public static final Type TYPE = Sys.loadType(BReasonsConfigurationManager.class);
    // Holds the add command of the most recently built controller; each new controller overwrites
    // it.
    public static ReasonsController.AddReasonsCommand addReasonsCommand ;

    ////////////////////////////////////////////////////////////////////////////
    // MgrModel
    ////////////////////////////////////////////////////////////////////////////

    @Override
    protected MgrModel makeModel()
    {
        return new ConfigModel(this);
    }

    @Override
    protected MgrController makeController()
    {
        return new ReasonsController(this);
    }
  
    private static class ConfigModel extends MgrModel
    {
        public ConfigModel(BReasonsConfigurationManager configManager)
        {
            super(configManager);
        }
    
        protected String makeTableTitle()
        {
            return LEX.getText("reason.table.title");
        }
    
        protected MgrColumn[] makeColumns()
        {
            // Columns are the slot name, then the reasonID, reasonForChange and reasonSetName
            // properties, each with its column flags.
            return new MgrColumn[]
              {
                  new MgrColumn.Name(),
                  new MgrColumn.Prop(BReasons.reasonID,MgrColumn.UNSEEN | MgrColumn.READONLY),
                  new MgrColumn.Prop(BReasons.reasonForChange,MgrColumn.EDITABLE),
                  new MgrColumn.Prop(BReasons.reasonSetName,MgrColumn.READONLY)
              };
        }
    
        public Type[] getIncludeTypes()
        {
            // Only BReasons children become table rows.
            return new Type[] {BReasons.TYPE};
        }

        public MgrTypeInfo[] getNewTypes()
        {
            // A single type is offered, and promptForNew reads only entry 0 of this array.
            return MgrTypeInfo.makeArray(BReasons.TYPE);
        }
    
    }

    @Override
    protected void init()
    {
        // Important call super.init() before accessing the controller or model
        super.init();

        // Enable the add command
        MgrController controller = getController();
        // Index 0 is the add command because makeCommands puts it first; the controller exists
        // only after super.init, so this must stay below that call.
        MgrController.MgrCommand command = (MgrController.MgrCommand) controller.getCommand(0);
        command.setEnabled(true);
    }

    @Override
    public void doLoadValue(BObject obj, Context cx)
    {
        // When the helper returns true, the method returns before super.doLoadValue, so no value
        // is loaded into the view.
        if ( BUIUtil.preventViewOnNonSecureConnection(obj.asComponent(), this) )
        {
            return;
        }

        super.doLoadValue(obj, cx);
    }
  
    ////////////////////////////////////////////////////////////////////////////
    // MgrController
    ////////////////////////////////////////////////////////////////////////////
  
    class ReasonsController extends MgrController
    {
    	
        public ReasonsController(BAbstractManager configManager)
        {
            super(configManager);
            
            // The command is created here and also published to the manager's static field, so
            // code holding only the class can reach it.
            addReasonsCommand = new AddReasonsCommand(configManager);
            addReasonsCommand.setFlags(7);
            BReasonsConfigurationManager.addReasonsCommand = addReasonsCommand;

        }

        BReasons reasons ;
        private AddReasonsCommand addReasonsCommand;

        /**
         * Set only by load when the value is a BReasonSet; promptForNew reads its collection and
         * next id, so load must come before any add.
         */
        private BReasonSet reasonSet = null;

        @Override
        public void load(BComponent value)
        {
            // The base load runs first; the set's slots are then loaded and the set is leased so
            // its properties can be read when new reasons are prefilled.
            super.load(value);
            if (value instanceof BReasonSet)
                this.reasonSet = (BReasonSet) value;

            reasonSet.loadSlots();
            reasonSet.lease();
        }

        @Override
        protected IMgrCommand[] makeCommands()
        {
          // Builds a two-entry array: the add command at index 0, which init enables, and entry 1
          // of the base command list; the other base commands are left out.
          return append(new IMgrCommand[0],
                                    new IMgrCommand[] {addReasonsCommand ,super.makeCommands()[1]});
        }
  
        @Override
        public CommandArtifact doEdit(Context context)
        {
            final String commonErrorTitle = "Error While Adding Reasons";
            CommandArtifact artifact = null;
            try
            {
                // Any Throwable from the base edit is caught so the view stays open, and null is
                // returned in that case.
                artifact = super.doEdit(context);
            }
            catch (Throwable e)
            {
                String error = getRootCause(e).getMessage();
                // At FINE level the full stack trace is logged; otherwise only the root-cause
                // message and the outer message, both at SEVERE.
                if(log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE,commonErrorTitle +": "+error,e);
                else
                    log.log(Level.SEVERE,commonErrorTitle +": "+error+" "+e.getMessage());

                BDialog.error(getManager(),
                        LEX.getText("reason.add.error"),
                        error,e );
            }
            return artifact;
        }
  
        @Override public CommandArtifact doCancel(Context cx) throws Exception
	{
            super.doCancel(cx);
            // Re-enables the add command after a cancel so another reason can be started; always
            // returns null.
            addReasonsCommand.setEnabled(true);
            return null;
        }

        public CommandArtifact doAddReason(Context context) throws Exception
        {
            if(getModel().getTable() != null)
            {
                addReasonsCommand.setEnabled(true);
            }

            // A null edit means no new type was available, so nothing is invoked.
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

            // Only the first type is used; getNewTypes returns exactly one.
            MgrTypeInfo type = types[0];
            String label = addReasonsCommand.getLabel();
            MgrEdit edit = makeEdit(label);

            // create the new reason, prefilled with its set name and next id
            reasons = (BReasons)model.newInstance(type);

            // The new reason takes the set's reason collection as its set name and the id that
            // Helper.getNextReasonID computes from the loaded set.
            reasons.setReasonSetName(this.reasonSet.getReasonCollection());
            reasons.setReasonID(Helper.getNextReasonID(reasonSet));

            // The row wraps the prefilled instance with the allowed types, so the user edits it in
            // the dialog before it is added.
            MgrEditRow editRow = new MgrEditRow(reasons, null, types);
            edit.addRow(editRow);
            return edit;
        }

        public class AddReasonsCommand extends MgrCommand
        {
            public AddReasonsCommand(BWidget owner)
            {
                super(owner, LEX, "commands.addReason");
            }

            @Override
            public CommandArtifact doInvoke() throws Exception
            {
                final String commonErrorTitle = "Error While Reasons";
                CommandArtifact artifact = null;
                try
                {
                    // Runs the add with a null context; any Throwable it raises is handled below
                    // rather than escaping the command.
                    artifact =  ReasonsController.this.doAddReason(null);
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

                    BDialog.error(ReasonsController.this.getManager(),
                            LEX.getText("reason.add.error"),
                            error,e );
                }
                // Null when the add failed or was not shown.
                return artifact;
            }
        }
    
        ////////////////////////////////////////////////////////////////////////
        // Handlers
        ////////////////////////////////////////////////////////////////////////
    
        public MgrEdit makeEdit(String title)
        {
            // Every edit dialog from this controller is a CustomMgrEdit titled with the given
            // text.
            return new CustomMgrEdit(getManager(), title);
        }
    
        public void cellDoubleClicked(BMgrTable table, BMouseEvent event,
                                         int row, int col)
        {
            // Opens the reason of the double-clicked row.
            BComponent component = table.getComponentAt(row);
            if (component != null && getWbShell() != null)
                getWbShell().hyperlink(new HyperlinkInfo(component.getNavOrd(), event));
        }
  
    }

    // Follows getCause recursively to the innermost throwable and logs it at SEVERE. For example,
    // a RuntimeException wrapping an IOException returns the IOException, and a throwable with no
    // cause is returned itself. Its message may be null, which callers then concatenate as the
    // text "null".
    public Throwable getRootCause(Throwable throwable)
    {
        if (throwable.getCause() != null)
        {
            return getRootCause(throwable.getCause());
        }
        log.log(Level.SEVERE,"getRootCause - "+throwable);
        return throwable;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Logging
    ////////////////////////////////////////////////////////////////////////////
  
    private static final Lexicon LEX = Lexicon.make(BReasonsConfigurationManager.class);
    // Logger shared by the manager, controller and command for all SEVERE error reports.
    protected static final Logger log = Logger.getLogger("electronicSignature.ReasonsConfigurationManager");
}
