/*
 * A text field that also fires textActionPerformed when Enter is pressed, so that a form can react
 * to a finished entry (the legal-text fields link it to changeLegalText).
 */
package com.norderio.ps.util;

import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BWidgetEvent;

@NiagaraType
@NiagaraTopic(name = "textActionPerformed", eventType = "bajaui:WidgetEvent")
public class BTextFieldEditor extends BTextField
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Topic textActionPerformed = newTopic(0, null);

  public void fireTextActionPerformed(BWidgetEvent event) { fire(textActionPerformed, event, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFieldEditor.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BTextFieldEditor()
  {
    // Enter (the field's actionPerformed) passes on to textActionPerformed.
    linkTo(this, actionPerformed, textActionPerformed);
  }

  public BTextFieldEditor(String text)
  {
    this();
    setText(text);
  }
}
