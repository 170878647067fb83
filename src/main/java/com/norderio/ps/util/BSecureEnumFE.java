/*
 * Edits a secure enum parameter through an editable text drop-down, inside the authentication
 * editor inherited from BAuthenticationFE. doLoadValue takes the enum and its range from the
 * value's control choice. It lets a "range" facet in "secureSlotFacets" replace that range, fills
 * the drop-down with the range's display tags and records the old value. On save, saveToOrdinal
 * turns the drop-down text into an ordinal, which is written back as a new control choice along
 * with the new-value text. getErrors runs the same conversion to report bad entries before saving,
 * and the Renderer colours the editor with the fg and bg brushes when they are set.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureEnum;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextRenderer;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = {"electronicSignature:SecureEnum"}))
public class BSecureEnumFE
  extends BAuthenticationFE<BSecureEnum>
{
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSecureEnumFE.class);
  
  private static final Lexicon LEX = Lexicon.make(BSecureEnumFE.class);
  
  // Enum and range of the last loaded value; doSaveValue, saveToOrdinal and getErrors all read
  // range, so a value has to be loaded first.
  private BEnum val;
  private BEnumRange range;
  
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    try
    {
      BSecureEnum secureValue = (BSecureEnum) value;
      
      BStatusEnum se = secureValue.getControlChoice();
      
      this.val = se.getEnum();
      this.range = se.getEnum().getRange();
      
      this.secureFacets = (BFacets)((BComponent)value).get("secureSlotFacets");
      if (this.secureFacets != null)
      {
        // A range facet on the secure slot wins over the enum's own range, so the list shows the
        // facet's ordinals and display tags instead.
        BEnumRange r = (BEnumRange)this.secureFacets.getFacet("range");
        if (r != null) {
          this.range = r;
        }
      }
      // The editor is at least 5 columns wide and widens to the longest display tag; with tags
      // "Auto" and "Manual" it gets 6 columns.
      int maxLen = 5;
      
      this.combo.getList().removeAllItems();
      for (int ordinal : this.range.getOrdinals())
      {
        String displayTag = this.range.getDisplayTag(ordinal, null);
        this.combo.getList().addItem(displayTag);
        
        maxLen = Math.max(maxLen, displayTag.length());
      }
      this.combo.getEditor().setVisibleColumns(maxLen);
      
      this.combo.setText(this.range.getDisplayTag(this.val.getOrdinal(), null));
      // A local load records the display tag of the loaded ordinal as the old value; when the
      // facets are missing or carry IsRemoteRequest, the old value already held by the current
      // value is kept instead.
      if ((this.secureFacets != null) && (this.secureFacets.getFacet("IsRemoteRequest") == null)) {
        setOldValue(this.range.getDisplayTag(this.val.getOrdinal(), null));
      }
      else {
        setOldValue(getCurrentValueAs().getOldValue());
      }
      // The base class load runs only after the drop-down text and the old value are set.
      super.doLoadValue(value, context);
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Exception in doLoadValue: ", e);
      } else {
        log.log(Level.SEVERE, "Exception in doLoadValue: " + e.getMessage());
      }
      // The exception is rethrown after logging, so the caller still sees the failed load; the
      // stack trace is logged only when FINE is enabled.
      throw e;
    }
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try
    {
      // The base save runs first; if it throws, the control choice and new value are left
      // unchanged.
      super.doSaveValue(value, cx);
      
      int ordinal = saveToOrdinal();
      
      // The status is copied from the current control choice only when the user is authenticated;
      // otherwise the new choice is marked fault.
      getCurrentValueAs()
        .setControlChoice(new BStatusEnum(BDynamicEnum.make(ordinal, this.range), isAuthenticated() ? getCurrentValueAs().getControlChoice().getStatus() : BStatus.fault));
      
      getCurrentValueAs().setNewValue(this.combo.getText());
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Exception in doSaveValue: ", e);
      } else {
        log.log(Level.SEVERE, "Exception in doSaveValue: " + e.getMessage());
      }
      throw e;
    }
    return getCurrentValueAs();
  }
  
  public void addValueEditor(BGridPane pane)
  {
    super.addValueEditor(pane);
    // Installs the Renderer so the combo's editor text uses this editor's fg and bg brushes.
    this.combo.getEditor().setRenderer(new Renderer());
    pane.add(null, this.combo);
  }
  
  private class Renderer
    extends TextRenderer
  {
    public BBrush getBackground()
    {
      // A null brush means no override, so the default background is used.
      if (BSecureEnumFE.this.bg.isNull()) {
        return super.getBackground();
      }
      return BSecureEnumFE.this.bg;
    }
    
    public BBrush getForeground(Segment seg)
    {
      if (BSecureEnumFE.this.fg.isNull()) {
        return super.getForeground(seg);
      }
      return BSecureEnumFE.this.fg;
    }
  }
  
  public void requestFocus()
  {
    this.combo.requestFocus();
  }
  
  public void validate(BObject bObject, Context context)
    throws CannotValidateException
  {
    super.validate(bObject, context);
  }
  
  // Maps the combo text to an ordinal: a display tag of the range, a hex value ("0x...") or a decimal value.
  int saveToOrdinal()
  {
    String tag = this.combo.getText();
    try
    {
      for (int ordinal : this.range.getOrdinals())
      {
        String displayTag = this.range.getDisplayTag(ordinal, null);
        if (tag.equals(displayTag)) {
          return ordinal;
        }
      }
      // Display tags are tried before any number parsing, so a tag that looks numeric still maps
      // to its own ordinal; with tags Off=0 and On=1, "On" gives 1, "0x1F" gives 31 and "7" gives
      // 7.
      if (tag.startsWith("0x")) {
        return Integer.parseInt(tag.substring(2), 16);
      }
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Exception in saveToOrdinal: ", e);
      } else {
        log.log(Level.SEVERE, "Exception in saveToOrdinal: " + e.getMessage());
      }
    }
    // Reached when no tag matched, when the text has no 0x prefix or when the hex parse failed;
    // non-numeric text makes this parse throw NumberFormatException to the caller.
    return Integer.parseInt(tag);
  }
  
  public String getErrors()
  {
    String errors = super.getErrors();
    try
    {
      // With a non-empty range the entry has to convert and name one of its ordinals; with no
      // ordinals, any decimal or 0x hex integer is accepted.
      if (this.range.getOrdinals().length > 0)
      {
        int ordinal = saveToOrdinal();
        if (!this.range.isOrdinal(ordinal)) {
          if (!errors.contentEquals("")) {
            errors = errors + System.lineSeparator() + LEX.getText("pointValue.validation.error");
          } else {
            errors = LEX.getText("pointValue.validation.error");
          }
        }
      }
      else
      {
        String tag = this.combo.getText();
        if (tag.startsWith("0x")) {
          Integer.parseInt(tag.substring(2), 16);
        } else {
          Integer.parseInt(tag);
        }
      }
    }
    catch (Exception e)
    {
      // A conversion failure adds the exception message on its own line after any errors from the
      // base class.
      if (!errors.contentEquals("")) {
        errors = errors + System.lineSeparator() + e.getMessage();
      } else {
        errors = e.getMessage();
      }
    }
    return errors;
  }
  
  private BTextDropDown combo = new BTextDropDown("", 15, true);
  
  // Text colours for the Renderer; BBrush.NULL leaves the default colours in place.
  BBrush fg = BBrush.NULL;
  BBrush bg = BBrush.NULL;
  
  protected static final Logger log = Logger.getLogger("electronicSignature.SecureEnumFE");
}
