/*
 * Field editor for SecureActiveInactive values, built on BAuthenticationFE. Loading records the
 * current status value, as a value and as a string, before the base class loads. Saving runs the
 * base save, then sets the value's new state from the SlotName secure facet. It returns the
 * current value object, and it adds no value editor of its own.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureActiveInactive;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.CannotValidateException;

/**
 * Field editor for SecureActiveInactive values.
 *
 */
@NiagaraType(agent = @AgentOn(types = "electronicSignature:SecureActiveInactive"))
public class BSecureActiveInactiveFE extends BAuthenticationFE<BSecureActiveInactive> {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.norderio.ps.util.BSecureActiveInactiveFE(1385995621)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecureActiveInactiveFE.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Overridden methods
  ////////////////////////////////////////////////////////////////

  /**
   * @param value SecureActiveInactive to load
   * @param context in which to load
   * @throws Exception to caller handler
   */
  @Override
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    // Casts without checking, so only BSecureActiveInactive values are expected here.
    BSecureActiveInactive secureActiveInactive = (BSecureActiveInactive) value;

    // Remember the current status value
    setOldValue(secureActiveInactive.getStatusValue());

    // and its string form
    setOldValueString(secureActiveInactive.getStatusValue());

    // The base load runs after the old value is recorded.
    super.doLoadValue(value, context);
  }

  /**
   * @param value to save
   * @param cx for saving this particular needs
   * @return the current SecureActiveInactive value
   * @throws Exception to caller handler
   */
  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try
    {
      // The base save runs first, and its result is not used.
      super.doSaveValue(value, cx);
      log.finest("doSaveValue - current slot: [" + secureFacets.getFacet("SlotName").toString() + "]");
      // Change value based on slot being toggled.
      if (secureFacets.getFacet("SlotName").toString().contentEquals("emergencyActiveWithAuthentication"))
      {
        // The new value is true only when the SlotName facet is exactly
        // emergencyActiveWithAuthentication. Any other slot name yields false.
        getCurrentValueAs().setNewValue(true);
      }
      else
      {
        getCurrentValueAs().setNewValue(false);
      }
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE))
        log.log(Level.SEVERE, "Exception in doSaveValue: ", e);
      else
        log.log(Level.SEVERE, "Exception in doSaveValue: " + e.getMessage());
      // After logging, the exception is rethrown so the caller sees the failed save.
      throw e;
    }
    // Returns the current value object after setting its new value, not the value that was passed
    // in.
    return getCurrentValueAs();
  }


  /**
   * @param bObject for validate value
   * @param context for validating set
   * @throws CannotValidateException validate exception
   */
  @Override
  public void validate(BObject bObject, Context context) throws CannotValidateException
  {
    // Only the base class's validation applies.
    super.validate(bObject, context);
    // none required
  }

  ////////////////////////////////////////////////////////////////
  // Value editor
  ////////////////////////////////////////////////////////////////

  /**
   * @param pane to add value editor
   */
  @Override
  public void addValueEditor(BGridPane pane)
  {
    // none required
  }

  ////////////////////////////////////////////////////////////////
  // Class Fields
  ////////////////////////////////////////////////////////////////

  protected static final Logger log = Logger.getLogger("electronicSignature.CustomOverrideFE");

}
