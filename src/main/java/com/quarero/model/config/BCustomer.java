/*
 * The customer of the dashboard configuration (its customer property): name, phone number, address and contact
 * person, edited with CustomFieldEditor (facets objectType and fieldName), and the zones as its children. validate
 * refuses names over 100 and addresses over 200 characters and phone numbers that are not empty or 10-18 digits.
 */
package com.quarero.model.config;

import com.quarero.ui.mgr.util.ValidationUtil;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperty(name = "customerName", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Customer|fieldName=customerName")
@NiagaraProperty(name = "customerPhoneNumber", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Customer|fieldName=customerPhoneNumber")
@NiagaraProperty(name = "address", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Customer|fieldName=address")
@NiagaraProperty(name = "contactPersonName", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Customer|fieldName=contactPersonName")
@NiagaraProperty(name = "contactPersonPhoneNumber", type = "String", defaultValue = "",
  facets = "fieldEditor=electronicSignature:CustomFieldEditor|objectType=Customer|fieldName=contactPersonPhoneNumber")
public class BCustomer extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property customerName = newProperty(0, "", fieldFacets("Customer", "customerName"));
  public String getCustomerName() { return getString(customerName); }
  public void setCustomerName(String v) { setString(customerName, v, null); }

  /**
   * The setters accept any text. Length and phone-number rules are checked only when validate is
   * called, not when a property is set.
   */
  public static final Property customerPhoneNumber = newProperty(0, "", fieldFacets("Customer", "customerPhoneNumber"));
  public String getCustomerPhoneNumber() { return getString(customerPhoneNumber); }
  public void setCustomerPhoneNumber(String v) { setString(customerPhoneNumber, v, null); }

  public static final Property address = newProperty(0, "", fieldFacets("Customer", "address"));
  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }

  public static final Property contactPersonName = newProperty(0, "", fieldFacets("Customer", "contactPersonName"));
  public String getContactPersonName() { return getString(contactPersonName); }
  public void setContactPersonName(String v) { setString(contactPersonName, v, null); }

  public static final Property contactPersonPhoneNumber = newProperty(0, "", fieldFacets("Customer", "contactPersonPhoneNumber"));
  public String getContactPersonPhoneNumber() { return getString(contactPersonPhoneNumber); }
  public void setContactPersonPhoneNumber(String v) { setString(contactPersonPhoneNumber, v, null); }

  public static final Type TYPE = Sys.loadType(BCustomer.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  /** The facets of a configuration text property: CustomFieldEditor with the object type and field name it checks. */
  static BFacets fieldFacets(String objectType, String field) { return fieldFacets("electronicSignature:CustomFieldEditor", objectType, field); }

  /**
   * Builds facets with the keys fieldEditor, objectType and fieldName, in that order. For example,
   * fieldFacets("Customer", "address") gives the editor electronicSignature:CustomFieldEditor, the
   * object type Customer and the field name address. These match the facet strings in the property
   * annotations.
   */
  static BFacets fieldFacets(String editor, String objectType, String field) {
    return BFacets.make(new String[] {"fieldEditor", "objectType", "fieldName"}, new BObject[] {BString.make(editor), BString.make(objectType), BString.make(field)});
  }

  /** The customer's first zone, or null. */
  public BZone getZone() {
    // Zones are the children of type BZone, in slot order. When the customer has more than one
    // zone, only the first is returned and the rest are ignored here.
    BZone[] zones = getChildren(BZone.class);
    return zones.length == 0 ? null : zones[0];
  }

  public void validate() {
    // Checks run in a fixed order: customer name, contact person name, address, customer phone,
    // contact phone. Only the first failing property is reported. For example, a name that is too
    // long together with a bad phone number reports only customerName. The contact person's name
    // uses the same length rule as the customer name.
    Lexicon lex = Lexicon.make(BCustomer.class);
    String e = !ValidationUtil.validateCustomerNameLength(getCustomerName()) ? "customerName"
      : !ValidationUtil.validateCustomerNameLength(getContactPersonName()) ? "contactPersonName"
      : !ValidationUtil.validateAddressLength(getAddress()) ? "address"
      : !ValidationUtil.validateInternationalPhoneNumber(getCustomerPhoneNumber()) ? "customerPhoneNumber"
      : !ValidationUtil.validateInternationalPhoneNumber(getContactPersonPhoneNumber()) ? "contactPersonPhoneNumber" : null;
    // The message names the failing slot by its display name through the lexicon's
    // error.customer.invalid text. The exception propagates to the caller, and nothing is changed
    // or returned when every check passes.
    if (e != null) throw new IllegalArgumentException(lex.getText("error.customer.invalid", getDisplayName(getSlot(e), null)));
  }
}
