// Stand-in for the framework type javax.baja.workbench.mgr.MgrColumn: a column of a manager's table; EDITABLE columns
// are edited in the add/edit dialog, UNSEEN ones are not shown in the table, READONLY ones are never edited.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public abstract class MgrColumn {
  public static final int EDITABLE = 1, UNSEEN = 2, READONLY = 4;
  private final String name;
  private final int flags;

  protected MgrColumn(String name, int flags) { this.name = name; this.flags = flags; }

  public String getDisplayName(Context cx) { return name; }
  public int getFlags() { return flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0 && (flags & READONLY) == 0; }
  public boolean isUnseen() { return (flags & UNSEEN) != 0; }

  /** The row's value in this column. */
  public abstract BValue get(MgrEditRow row);
  /** Writes an edited value into the row's target (or, for the name, into the row). */
  public abstract void set(MgrEditRow row, BValue v, Context cx);
  public BFacets getFacets(MgrEditRow row) { return BFacets.NULL; }
  public String toDisplayString(MgrEditRow row, Context cx) { BValue v = get(row); return v == null ? "" : v.toString(getFacets(row)); }

  /** The slot name of the row. */
  public static class Name extends MgrColumn {
    public Name() { this(EDITABLE); }
    public Name(int flags) { super("Name", flags); }
    public BValue get(MgrEditRow row) { return BString.make(row.getName()); }
    public void set(MgrEditRow row, BValue v, Context cx) { row.setName(v.toString()); }
  }

  /** A property of the row's target. */
  public static class Prop extends MgrColumn {
    private final Property prop;
    public Prop(Property prop, int flags) { super(Sys.displayName(prop.getName()), flags); this.prop = prop; }
    public Prop(Property prop) { this(prop, 0); }
    public Property getProperty() { return prop; }
    public BValue get(MgrEditRow row) { return row.getTarget().get(prop.getName()); }
    public void set(MgrEditRow row, BValue v, Context cx) { row.getTarget().set(prop.getName(), v, cx); }
    public BFacets getFacets(MgrEditRow row) {
      BComponent t = row.getTarget();
      return t.getSlot(prop.getName()) == null ? BFacets.NULL : t.getSlotFacets(t.getSlot(prop.getName()));
    }
    public String getDisplayName(Context cx) { return Sys.displayName(prop.getName()); }
  }
}
