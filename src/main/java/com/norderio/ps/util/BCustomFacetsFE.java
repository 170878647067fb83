/*
 * Facets field editor that shows a one-line summary of the facets, an edit button that opens the
 * facets dialog, and a most-recently-used button holding facets saved earlier. Loading stores the
 * facets and refreshes the label, and saving records them in the MRU history and returns them.
 * Picking an MRU entry or finishing the dialog reloads the value and marks the editor modified.
 * getAgents moves this module's FacetsFE agent to the front of the list.
 */
package com.norderio.ps.util;

import com.tridium.workbench.fieldeditors.facets.BFacetsEditor;
import com.tridium.workbench.fieldeditors.facets.BFacetsFE;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.Lexicon;

public class BCustomFacetsFE extends BFacetsFE {
    public Type getType() {
        return TYPE;
    }

    /**
     * The label field is assigned twice, so it holds the second BLabel in the row, and only that
     * one receives text; the first label added stays empty.
     */
    public BCustomFacetsFE() {
        this.history = new BMruButton(LEX.getText("custom.facet.button"));
        this.history.setMruController(new BCustomFacetsFE.MruController());
        this.history.setButtonStyle(BButtonStyle.toolBar);
        this.eSignPane = new BEdgePane();
        BFlowPane pane = new BFlowPane();
        pane.add(null, this.label = new BLabel());
        pane.add(null, this.getEditButton());
        pane.add(null, this.history);
        pane.add(null, this.label = new BLabel());
        this.eSignPane.setTop(new BLabel(LEX.getText("custom.test.label")));
        this.eSignPane.setCenter(pane);
        this.setContent(this.eSignPane);
    }

    /**
     * Only the MRU button is toggled here.
     */
    protected void doSetReadonly(boolean readonly) {
        this.history.setEnabled(!readonly);
    }

    /**
     * Formats the facets with a copy lacking the radix key as context, then cuts anything longer
     * than 50 characters to its first 50 plus an ellipsis, so a 60-character summary shows as 53
     * characters.
     */
    protected void doLoadValue(BObject facetsValue, Context cx) {
        this.facets = (BFacets) facetsValue;
        BFacets temporaryFacets = BFacets.makeRemove(this.facets, "radix");
        String facetsString = this.facets.toString(temporaryFacets);
        log.finest("doLoadValue - facet string [" + facetsString + "]");
        if (facetsString.length() > MAX_LENGTH) {
            this.label.setText(facetsString.substring(0, MAX_LENGTH) + "...");
        } else {
            this.label.setText(facetsString);
        }

    }

    /**
     * Saving to the MRU history is best effort: a failure is only logged, the stored facets are
     * still returned, and the argument is ignored.
     */
    protected BObject doSaveValue(BObject facetsValue, Context cx) throws Exception {
        try {
            this.history.getMruOptions().save(this.facets.encodeToString());
        } catch (Exception ex) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.SEVERE, "doSaveValue - Exception in doSaveValue: ", ex);
            } else {
                log.log(Level.SEVERE, "doSaveValue - Exception in doSaveValue: " + ex.getMessage());
            }
        }

        return this.facets;
    }

    /**
     * Opens the facets dialog on the current value, read-only when the editor is. A non-null
     * result is loaded and marks the editor modified; a null result changes nothing. Errors are
     * logged and shown with the same lexicon text as both title and message.
     */
    public void doEditPressed() {
        try {
            BFacets edited = BFacetsEditor.open(this, this.facets, this.isReadonly());
            if (edited != null) {
                this.loadValue(edited, this.getCurrentContext());
                this.setModified();
            }
        } catch (Exception ex) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.SEVERE, "doEditPressed - Exception in doEditPressed: ", ex);
            } else {
                log.log(Level.SEVERE, "doEditPressed - Exception in doEditPressed: " + ex.getMessage());
            }

            BDialog.error(this, LEX.getText("custom.error.message"), LEX.getText("custom.error.message"), ex);
        }

    }

    /**
     * The agent id comes from the module of the runtime class, so a subclass in another module
     * promotes that module's FacetsFE instead.
     */
    public AgentList getAgents(Context cx) {
        AgentList agentlist = super.getAgents(cx);
        agentlist.toTop(Sys.getModuleForClass(this.getClass()).getModuleName() + ":FacetsFE");
        return agentlist;
    }

    private static final Lexicon LEX;
    public static final Type TYPE;
    private BFacets facets;
    private BLabel label;
    private BMruButton history;
    private static final int MAX_LENGTH = 50;
    BEdgePane eSignPane;
    BBorderPane topPane;
    protected static final Logger log;

    static {
        LEX = Lexicon.make(BCustomFacetsFE.class);
        TYPE = Sys.loadType(BCustomFacetsFE.class);
        log = Logger.getLogger("electronicSignature.CustomFacetsFE");
    }

    class MruController extends BMruButton.MruController {
        MruController() {
        }

        /**
         * Turns an encoded facets string from the history into readable text; if it cannot be
         * parsed, the raw string is shown.
         */
        public String toDisplayString(String value) {
            try {
                return BFacets.make(value).toString((Context) null);
            } catch (Exception e) {
                if (BCustomFacetsFE.log.isLoggable(Level.FINE)) {
                    BCustomFacetsFE.log.log(Level.SEVERE, "toDisplayString - Exception in toDisplayString: ", e);
                } else {
                    BCustomFacetsFE.log.log(Level.SEVERE, "toDisplayString - Exception in toDisplayString: " + e.getMessage());
                }

                return value;
            }
        }

        /**
         * Decodes the chosen history entry, loads it and marks the editor modified; a parse or
         * load failure is only logged.
         */
        public void select(String value) {
            try {
                BCustomFacetsFE.this.loadValue(BFacets.make(value), BCustomFacetsFE.this.getCurrentContext());
                BCustomFacetsFE.this.setModified();
            } catch (Exception e) {
                if (BCustomFacetsFE.log.isLoggable(Level.FINE)) {
                    BCustomFacetsFE.log.log(Level.SEVERE, "select - Exception in select: ", e);
                } else {
                    BCustomFacetsFE.log.log(Level.SEVERE, "select - Exception in select: " + e.getMessage());
                }
            }

        }
    }
}
