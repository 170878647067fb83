/*
 * Edits a BOverride's duration with a drop-down of preset durations beside a BRelTime editor. The
 * first doLoadValue builds the widgets, filtering the presets by the override's maximum duration
 * and bounding the editor with min and max facets. Choosing an item fires the listChanged action,
 * whose handler doListChanged copies the preset into the editor and locks the editor unless the
 * choice is custom. doSaveValue writes the editor's value back into the loaded override. Each
 * instance keeps its own override and duration editor.
 */
package com.norderio.ps.util;

import javax.baja.control.util.BOverride;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraAction(
        name = "listChanged"
)
public class BCustomBooleanOverrideFE extends BWbFieldEditor {
    /**
     * listChanged() invokes this action, and Niagara dispatches it to doListChanged.
     */
    public static final Action listChanged;

    public BCustomBooleanOverrideFE() {
    }

    public void listChanged() {
        this.invoke(listChanged, null, null);
    }

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE;
    /**
     * Set on the first doLoadValue so that the widgets are built only once; later loads only
     * reselect items.
     */
    boolean init;
    BOverride override;
    Context durationEditorFacets = BFacets.make("min", BRelTime.make(0L), "showMilliseconds", BBoolean.TRUE);
    BListDropDown durMode;
    BWbFieldEditor durField;
    static final Lexicon lex;
    static final Duration perm;
    static final Duration min1;
    static final Duration min15;
    static final Duration min30;
    static final Duration hour1;
    static final Duration hour2;
    static final Duration hour3;
    static final Duration custom;
    static final Duration[] durations;

    /**
     * Both widgets are null-checked because this can run before build has created them.
     */
    protected void doSetReadonly(boolean readonly) {
        if (this.durMode != null) {
            this.durMode.setEnabled(!readonly);
        }

        if (durField != null) {
            durField.setReadonly(readonly);
        }

    }

    /**
     * Selects the item for the maximum duration first. A nonzero duration equal to a preset, say
     * 900000 ms, selects min15 and locks the editor. Any other nonzero value, say 2700000 ms,
     * selects custom (or, when the list has no custom item, the maximum item) and leaves the editor
     * editable with that value. A zero duration loads the maximum item into the editor, as the
     * first load does, so with no maximum the editor holds 0.
     */
    protected void doLoadValue(BObject value, Context cx) {
        override = (BOverride) value;
        Duration maxDuration = computeMaxDuration(override.getMaxOverrideDuration());
        if (!this.init) {
            this.init = true;
            this.build(maxDuration);
        }

        this.durMode.setSelectedItem(maxDuration);
        long millis = override.getDuration().getMillis();
        if (millis != 0L) {
            boolean found = false;

            for (int i = 0; i < durations.length; ++i) {
                if (durations[i] != custom && millis == durations[i].millis) {
                    this.durMode.setSelectedItem(durations[i]);
                    durField.loadValue(override.getDuration(), this.durationEditorFacets);
                    durField.setReadonly(true);
                    found = true;
                    break;
                }
            }

            if (!found) {
                try {
                    this.durMode.setSelectedItem(custom);
                } catch (Exception e) {
                    this.durMode.setSelectedItem(maxDuration);
                }

                durField.loadValue(override.getDuration(), this.durationEditorFacets);
                durField.setReadonly(false);
            }

        } else {
            this.doListChanged();
        }
    }

    /**
     * Writes into the loaded override object and returns that same object; the value argument is
     * not used.
     */
    protected BObject doSaveValue(BObject value, Context cx) throws Exception {
        override.setDuration((BRelTime) durField.saveValue());
        return override;
    }

    /**
     * With no maximum (0 ms) every preset is listed, perm and custom included. Otherwise only
     * presets above 0 and within the maximum are listed: for a 30 minute maximum that is min1,
     * min15 and min30, and custom is then appended. A maximum that matches no preset, say 45
     * minutes, gets its own item appended instead of custom.
     */
    void build(Duration maxDuration) {
        BGridPane pane = new BGridPane(2);
        pane.setColumnGap(10.0D);
        long maxMillis = maxDuration.millis;
        boolean maxDurationAdded = false;
        this.durMode = new BListDropDown();

        for (int i = 0; i < durations.length; ++i) {
            if (maxMillis == 0L || durations[i].millis > 0L && durations[i].millis <= maxMillis) {
                this.durMode.getList().addItem(durations[i]);
                if (!maxDurationAdded) {
                    maxDurationAdded = maxDuration == durations[i];
                }
            }
        }

        if (!maxDurationAdded) {
            this.durMode.getList().addItem(maxDuration);
        } else if (maxMillis > 0L) {
            this.durMode.getList().addItem(custom);
        }

        this.durMode.setSelectedItem(maxDuration);
        // Every selection marks the editor modified and fires listChanged, so doListChanged
        // refreshes the duration editor.
        this.linkTo(this.durMode, BListDropDown.listActionPerformed, this.setModified);
        this.linkTo(this.durMode, BListDropDown.listActionPerformed, listChanged);
        // With a maximum, the editor is bounded from 1 ms up to the maximum.
        if (maxMillis > 0L) {
            this.durationEditorFacets = BFacets.make("min", BRelTime.make(1L), "max", BRelTime.make(maxMillis), "showMilliseconds", BBoolean.TRUE);
        }

        // durField has to exist before doListChanged runs, because that method loads the selected
        // item's duration into it.
        durField = this.makeFor(BRelTime.DEFAULT, this.durationEditorFacets);
        this.doListChanged();
        this.linkTo(null, durField, BWbFieldEditor.pluginModified, this.setModified);
        this.linkTo(null, durField, actionPerformed, actionPerformed);
        BGridPane durPane = new BGridPane(2);
        durPane.add(null, this.durMode);
        durPane.add(null, durField);
        pane.add(null, new BLabel(lex.getText("override.duration")));
        pane.add(null, durPane);
        this.setContent(pane);
        if (this.isReadonly()) {
            if (this.durMode != null) {
                this.durMode.setEnabled(false);
            }

            if (durField != null) {
                durField.setReadonly(true);
            }
        }

    }

    /**
     * Loads the selected item's millis into the editor. The editor is locked for any preset except
     * custom, and stays editable for custom, which starts at 0, and for an item built by
     * computeMaxDuration.
     */
    public void doListChanged() {
        Duration dur = (Duration) this.durMode.getSelectedItem();
        durField.loadValue(BRelTime.make(dur.millis), this.durationEditorFacets);
        boolean readonly = false;

        for (int i = 0; i < durations.length; ++i) {
            if (durations[i] != custom && dur == durations[i]) {
                readonly = true;
                break;
            }
        }

        durField.setReadonly(readonly);
    }

    /**
     * Returns the first array entry with equal millis, so 0 maps to perm rather than custom. Any
     * other value gets a new item with the custom label; since items are compared by identity,
     * that item never equals a preset.
     */
    static Duration computeMaxDuration(BRelTime maxDuration) {
        long millis = maxDuration.getMillis();

        for (int i = 0; i < durations.length; ++i) {
            if (millis == durations[i].millis) {
                return durations[i];
            }
        }

        return new Duration("override.custom", millis);
    }

    static {
        // lex is created before the Duration constants because their constructor reads it for the
        // labels.
        listChanged = newAction(0, (Context) null);
        TYPE = Sys.loadType(BCustomBooleanOverrideFE.class);
        lex = Lexicon.make("control");
        perm = new Duration("override.perm", 0L);
        min1 = new Duration("override.min1", 60000L);
        min15 = new Duration("override.min15", 900000L);
        min30 = new Duration("override.min30", 1800000L);
        hour1 = new Duration("override.hour1", 3600000L);
        hour2 = new Duration("override.hour2", 7200000L);
        hour3 = new Duration("override.hour3", 10800000L);
        custom = new Duration("override.custom", 0L);
        durations = new Duration[]{perm, min1, min15, min30, hour1, hour2, hour3, custom};
    }

    /**
     * Drop-down item made of a lexicon label, which toString returns for display, and a length in
     * milliseconds.
     */
    private static class Duration {
        String string;
        long millis;

        Duration(String key, long millis) {
            this.string = BCustomBooleanOverrideFE.lex.getText(key);
            this.millis = millis;
        }

        public String toString() {
            return this.string;
        }
    }
}
