/*
 * Provides a Workbench manager view, attached as an agent on SecuredDashboardConfiguration
 * components, that lists BCustomer children in a table with five property columns and lets the
 * user add them through a custom add command. CustomerController.load records the loaded
 * configuration both on the controller and in the static custConfig field, and copies its customer
 * name into the custName property. The static accessors getData, getCustomerName, getPointData and
 * getPointDataForBLink then read that shared configuration. Adding a customer runs
 * AddCustomerCommand, which calls doAddCustomer, which builds a CustomMgrEdit row through
 * promptForNew and invokes it; failures are reduced to their root cause, logged and shown in an
 * error dialog.
 */
package com.quarero.ui.mgr.secureddashboard;

import com.quarero.model.config.BCustomer;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.util.BUIUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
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
 * Manager used for configuring the customer of a secured dashboard configuration.
 */
@NiagaraProperty(name = "custName", type = "String", defaultValue = "", flags = Flags.HIDDEN)
@NiagaraType(agent = @AgentOn(types = { "electronicSignature:SecuredDashboardConfiguration" }))
public class BSecuredDashboardConfigurationManager extends BAbstractManager {

	public String getCustName() {
		return getString(custName);
	}

	public void setCustName(String v) {
		setString(custName, v, null);
	}

	@Override
	public Type getType() {
		return TYPE;
	}

	// The flags match the NiagaraProperty annotation; the empty default is what
	// getCustomerName treats as having no fallback name.
	public static final Property custName = newProperty(Flags.HIDDEN, "", null);
	public static final Type TYPE = Sys.loadType(BSecuredDashboardConfigurationManager.class);
	// Cached result of getCustomerName; it keeps its last value when neither source is available
	// and is null before any name has been found.
	private static String customerName;
	// Shared by all instances and written by CustomerController.load; the static accessors below
	// read it, and only getData resolves it itself when it is still null.
	public static BSecuredDashboardConfiguration custConfig;
	// Holds the add command of the most recently constructed controller so CustomMgrEdit can
	// re-enable it when a prompt is cancelled.
	static CustomerController.AddCustomerCommand addCustomerCommand;

	/**
	 *
	 * To Create Model object
	 */
	protected MgrModel makeModel() {
		return new ConfigModel(this);
	}

	/**
	 *
	 * To Create Controller object
	 */
	protected MgrController makeController() {
		return new CustomerController(this);
	}

	private static class ConfigModel extends MgrModel {

		public ConfigModel(BSecuredDashboardConfigurationManager guiManager) {
			super(guiManager);
		}

		/**
		 * Creates title for Configuration Manager.
		 */
		protected String makeTableTitle() {
			return LEX.getText("customer.table.title");
		}

		/**
		 * 
		 * This method adds columns in manager window.
		 */
		protected MgrColumn[] makeColumns() {
			return new MgrColumn[] {

					new MgrColumn.Prop(BCustomer.customerName, MgrColumn.EDITABLE),
					new MgrColumn.Prop(BCustomer.customerPhoneNumber, MgrColumn.EDITABLE),
					new MgrColumn.Prop(BCustomer.address, MgrColumn.EDITABLE),
					new MgrColumn.Prop(BCustomer.contactPersonName, MgrColumn.EDITABLE),
					new MgrColumn.Prop(BCustomer.contactPersonPhoneNumber, MgrColumn.EDITABLE) };
		}

		/**
		 * The type(s) of components that should be included in
		 * this manager's model.
		 */
		@Override
		public Type[] getIncludeTypes() {
			return new Type[] { BCustomer.TYPE };
		}

		/**
		 * The types of components that can be added under this
		 * manager's model.
		 */
		@Override
		public MgrTypeInfo[] getNewTypes() {
			return MgrTypeInfo.makeArray(BCustomer.TYPE);
		}
	}

	@Override
	protected void init() {
		super.init();
		MgrController controller = getController();
		// Takes the first command the controller exposes, which exists only after super.init has
		// built the controller, and enables it.
		MgrController.MgrCommand addCustomer = (MgrController.MgrCommand) controller.getCommand(0);
		addCustomer.setEnabled(true);
	}

	@Override
	public void doLoadValue(BObject val, Context cx) {

		// When the helper reports a non-secure connection the view stops here, and
		// super.doLoadValue is never reached.
		if (BUIUtil.preventViewOnNonSecureConnection(val.asComponent(), this))
			return;
		super.doLoadValue(val, cx);

	}

	// Shares the class lock with getCustomerName. When the facets name a configuration, or
	// nothing has been loaded yet, the configuration is resolved from the facets: the
	// SessionNavOrd facet gives the base ord and the handle facet is appended as a station handle,
	// so handle 5 becomes station:|h:5 under that session. Both facets must be present then, and
	// the result is cached in custConfig for later calls.
	public static synchronized BITable<? extends BIObject> getData(String ord, BFacets f) {
		if (custConfig == null || f != null && f.get("handle") != null) {
			BOrd o = BOrd
					.make(BOrd.make(f.get("SessionNavOrd").toString()), "station:|h:" + f.get("handle").toString());
			custConfig = (BSecuredDashboardConfiguration) o.get();
		}
		return custConfig.getData(ord, f);
	}

	// Prefers the loaded configuration's customer name; otherwise it falls back to the custName
	// Property's default value, not any instance's current value, when that default is non-empty.
	public static synchronized String getCustomerName() {
		if (custConfig != null) {
			customerName = custConfig.getCustomer().getCustomerName();
		} else if (!custName.getDefaultValue().toString().isEmpty()) {
			customerName = custName.getDefaultValue().toString();
		}
		return customerName;
	}

	// Delegates to the shared custConfig, so load or getData must have set it before this is
	// called.
	public static BComponent getPointData(String ord) throws UnresolvedException {
		return custConfig.getPointData(ord);
	}

	// Like getPointData, this relies on custConfig having been set earlier.
	public static BITable<BLink> getPointDataForBLink(String ord) {
		return custConfig.getPointDataForBLink(ord);
	}

	/**
	 * Controller for the customer entries.
	 */
	class CustomerController extends MgrController {

		/**
		 * The BCustomer created by the latest promptForNew call; doAddCustomer validates it.
		 */
		BCustomer customer;
		private AddCustomerCommand addCustomerCommand;
		/**
		 * This controller's own reference to the loaded configuration, separate from the static
		 * field of the same name that load also updates.
		 */
		BSecuredDashboardConfiguration custConfig;

		public CustomerController(BAbstractManager manager) {
			super(manager);
			addCustomerCommand = new AddCustomerCommand(manager);
			addCustomerCommand.setFlags(7);
			// Publishing the command statically lets CustomMgrEdit re-enable it after a cancelled
			// prompt.
			BSecuredDashboardConfigurationManager.addCustomerCommand = addCustomerCommand;
		}

		@Override
		public void load(BComponent target) {
			super.load(target);
			// get selected BSecuredDashboardConfiguration object from Manager
			if (target instanceof BSecuredDashboardConfiguration) {
				custConfig = (BSecuredDashboardConfiguration) target;
			}
			// A target of another type leaves any previously loaded configuration and name in
			// place.
			if (custConfig != null) {
				setCustName(custConfig.getCustomer().getCustomerName());
				BSecuredDashboardConfigurationManager.custConfig = custConfig;
			}
		}

		/**
		 * Keeps only the second of the default commands.
		 */
		@Override
		protected IMgrCommand[] makeCommands() {
			// append joins an empty array with a one-element array, so the result holds exactly
			// the element at index 1 of the base commands.
			return append(new IMgrCommand[] {}, new IMgrCommand[] { super.makeCommands()[1] });
		}

		/**
		 * Updates the customer name property on save.
		 */
		public CommandArtifact doSave(Context cx) throws Exception {
			// The instance created from the first include type is not kept; the name is then
			// refreshed from the loaded configuration and no artifact is returned.
			getManager().getModel().getIncludeTypes()[0].getInstance();
			setCustName(custConfig.getCustomer().getCustomerName());
			return null;
		}

		@Override
		public CommandArtifact doEdit(Context cx) {
			CommandArtifact artifact = null;
			try {
				// Any Throwable from the base edit is caught and shown in a dialog, in which case
				// the method returns null.
				artifact = super.doEdit(cx);
			} catch (Throwable e) {
				String errorMessage = getRootCause(e).getMessage();
				// At FINE level the full stack trace is logged; otherwise only the root-cause
				// message and the top-level message are written.
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.SEVERE, LEX.getText("Text.error.addCustomer") + errorMessage, e);

				} else {
					log.log(Level.SEVERE, LEX.getText("Text.error.addCustomer") + errorMessage + " " + e.getMessage());
				}
				BDialog.error(getManager(), LEX.getText("Text.error.addCustomer"), errorMessage, e);
			}
			return artifact;
		}

		@Override
		public CommandArtifact doCancel(Context cx) throws Exception {
			super.doCancel(cx);
			addCustomerCommand.setEnabled(true);
			return null;
		}

		/**
		 * Calls prompt for new and
		 * invokes MgrEdit for Customer.
		 * 
		 * @param cx
		 */
		public CommandArtifact doAddCustomer(Context cx) throws Exception {
			// The add command is re-enabled when the model already has a table; the new row is
			// then prompted for and invoked with a null context, and invoke's artifact is
			// returned.
			if (BSecuredDashboardConfigurationManager.this.getModel().getTable() != null)
				addCustomerCommand.setEnabled(true);
			MgrEdit mgrEdit = promptForNew(cx);
			customer.validate();
			if (mgrEdit == null)
				return null;
			return mgrEdit.invoke(null);

		}

		public MgrEdit promptForNew(Context cx) throws Exception {
			BAbstractManager mgr = this.getManager();
			MgrModel model = BSecuredDashboardConfigurationManager.this.getModel();

			MgrTypeInfo[] infos = model.getNewTypes();

			// this must be overridden
			if (infos == null) {
				log.log(Level.SEVERE, "Must override BAbstractManager.getNewTypes()");
				BDialog.error(mgr, LEX.getText("method.override.error"));
				return null;
			}

			// Only the first new type is used, which getNewTypes makes BCustomer.
			MgrTypeInfo info = infos[0];

			// get command label
			String cmdLabel = addCustomerCommand.getLabel();
			MgrEdit edit = makeEdit(cmdLabel);

			// make new row
			customer = (BCustomer) model.newInstance(info);
			MgrEditRow row = new MgrEditRow(customer, null, infos);
			edit.addRow(row);

			return edit;
		}

		class AddCustomerCommand extends MgrCommand {

			public AddCustomerCommand(BWidget widget) {
				// The label and other display text come from the lexicon key commands.addCustomer.
				super(widget, LEX, "commands.addCustomer");
			}

			/**
			 * Uses a null context and the same root-cause logging and dialog path as doEdit.
			 */
			public CommandArtifact doInvoke() throws Exception {
				CommandArtifact artifact = null;
				try {
					artifact = CustomerController.this.doAddCustomer(null);
				} catch (Throwable e) {
					String errorMessage = getRootCause(e).getMessage();
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.SEVERE, LEX.getText("Text.error.addCustomer") + errorMessage, e);

					} else {
						log.log(Level.SEVERE, LEX.getText("Text.error.addCustomer") + errorMessage + " " + e.getMessage());
					}
					BDialog.error(CustomerController.this.getManager(), LEX.getText("Text.error.addCustomer"), errorMessage, e);
				}
				return artifact;
			}
		}

		public MgrEdit makeEdit(String cmdLabel) {
			return new CustomMgrEdit(getManager(), cmdLabel);
		}

		/**
		 * Opens the row's component by its nav ord, provided both the row component and the
		 * Workbench shell exist.
		 */
		public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int column) {
			BComponent component = table.getComponentAt(row);
			BWbShell shell = BSecuredDashboardConfigurationManager.this.getWbShell();
			// hyperlink to component at navOrd
			if (component != null && shell != null) {
				shell.hyperlink(new HyperlinkInfo(component.getNavOrd(), event));
			}
		}
	}

	// Follows getCause recursively until a throwable has none, logs that deepest one at SEVERE and
	// returns it; for example, a wrapper whose cause is an IOException yields the IOException.
	public Throwable getRootCause(Throwable throwable) {
		if (throwable.getCause() != null) {
			return getRootCause(throwable.getCause());
		} else {
			log.log(Level.SEVERE, "getRootCause - " + throwable);
			return throwable;
		}

	}

	private static final Lexicon LEX = Lexicon.make(BSecuredDashboardConfigurationManager.class);
	protected static final Logger log = Logger.getLogger("electronicSignature.SecuredDashboardConfigurationManager");

}
