// Stand-in for the framework type com.tridium.template.BTemplateConfig: the configuration of a template made from a
// component; the ord "<component ord>|template:create" makes one for that component, to be opened in a view.
package com.tridium.template;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTemplateConfig extends BComponent {
  public static final Property templateName = newProperty(0, "", null);
  public static final Property baseType = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);
  public Type getType() { return TYPE; }

  public static BObject create(OrdTarget base, String body) {
    if (!body.equals("create") || !(base.get() instanceof BComponent)) return null;
    BComponent c = (BComponent) base.get();
    BTemplateConfig t = new BTemplateConfig();
    t.set(templateName, BString.make(c.getName()));
    t.set(baseType, BString.make(c.getType().toString()));
    return t;
  }
}
