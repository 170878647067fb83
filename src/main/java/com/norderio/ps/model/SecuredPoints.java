/*
 * What the eight secured point types share. Each plain action that a signed twin <action>WithAuthentication replaces
 * is hidden; the signed actions (and "call") get the facets the signature editors read and a parameter filled for the
 * point. Invoking a signed action hands it to the station's dashboard configuration, which checks the signers and then
 * runs the plain action (or changes the facets), stores a pending request, or refuses; a point proxied from another
 * station passes the invocation on to that station's point.
 */
package com.norderio.ps.model;

import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecureEnum;
import com.norderio.ps.model.parameters.BSecureEnumOverride;
import com.norderio.ps.model.parameters.BSecureFacet;
import com.norderio.ps.model.parameters.BSecureParameter;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.point.BNiagaraProxyExt;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.control.BControlPoint;
import javax.baja.control.util.BOverride;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

final class SecuredPoints {
  private SecuredPoints() {}

  static final String SIGNED = "WithAuthentication";

  static boolean isSecured(Slot a) { return a instanceof Action && (a.getName().endsWith(SIGNED) || a.getName().equals("call")); }

  static void hidePlain(BControlPoint p) {
    for (Action a : p.getActionsArray()) if (p.getSlot(a.getName() + SIGNED) != null) p.setFlags(a, p.getFlags(a) | Flags.HIDDEN);
  }

  static String valueText(BControlPoint p) {
    BStatusValue out = p.getOutStatusValue();
    return out == null || out.getValueValue() == null ? "" : out.getValueValue().toString(p.getFacets());
  }

  /** The facets of a signed action: the point's facets, then what the signature editors read. */
  static BFacets facetsForAction(BControlPoint p, Slot a) {
    if (!isSecured(a)) return p.getSlotFacets(a);
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String k : p.getFacets().list()) m.put(k, p.getFacets().get(k));
    m.put("SlotName", BString.make(a.getName()));
    m.put("Name", BString.make(p.getName()));
    m.put("componentDisplayName", BString.make(p.getDisplayName(null)));
    m.put("ordInSession", BString.make(String.valueOf(p.getOrdInSession())));
    m.put("loginUserName", BString.make(BFormat.format("%user()%", p)));
    m.put("usesFoxs", BBoolean.make(p.getSession() instanceof BFoxSession && ((BFoxSession) p.getSession()).getUseFoxs()));
    BComponentSpace space = p.getComponentSpace();
    BSecuredDashboardConfiguration cfg = BSecuredDashboardConfiguration.find(p);
    if (space != null) {
      m.put("SessionNavOrd", BString.make(space.getAbsoluteOrd().toString()));
      m.put("reasons", BString.make(BCallParameter.getReasons(p).getReasons()));
    }
    if (cfg != null) {
      m.put("dashboardHandle", BString.make(cfg.getHandle().toString()));
      m.put("isLicensed", BBoolean.make(cfg.getIsLicensed()));
      m.put("withinCountRange", BBoolean.make(cfg.getUsedPointCount() <= cfg.getMaxPointCount()));
      m.put("customerName", BString.make(cfg.getCustomer().getCustomerName()));
    }
    m.put("isSecuredSecondary", p.get("isSecuredSecondary"));
    Action plain = p.getAction(a.getName().replace(SIGNED, ""));
    if (plain != null && plain.getParameterDefault() instanceof BOverride)
      m.put("maxOverrideDuration", ((BOverride) plain.getParameterDefault()).getMaxOverrideDuration());
    return BFacets.make(m);
  }

  /** The parameter of a signed action, filled for the point: facets, names, ord and the value before the change. */
  static BValue parameterDefault(BControlPoint p, Action a, BValue def) {
    if (!(def instanceof BSecureParameter) || !isSecured(a)) return def;
    BSecureParameter sp = (BSecureParameter) def;
    sp.setSecureSlotFacets(facetsForAction(p, a));
    sp.setActionName(a.getName());
    sp.setPointName(p.getName());
    sp.setComponentHandle(String.valueOf(p.getHandle()));
    sp.setPointOrd(p.getOrdInSession() == null ? BOrd.NULL : p.getOrdInSession());
    sp.setUserName(BFormat.format("%user()%", p));
    if (sp instanceof BSecureCall) return sp;
    // The editors start from what the point holds now: its value is the old and the proposed new value.
    for (String n : new String[] {"oldValue", "oldValueString", "newValue"}) if (sp.get(n) instanceof BString) sp.set(n, BString.make(valueText(p)));
    BStatusValue out = p.getOutStatusValue();
    if (sp instanceof BSecureEnum && out instanceof BStatusEnum) ((BSecureEnum) sp).setControlChoice((BStatusEnum) out.newCopy());
    if (sp.get("value") != null && out != null && out.getValueValue() != null && sp.get("value").getType() == out.getValueValue().getType())
      sp.set("value", out.getValueValue().newCopy());
    if (sp instanceof BSecureEnumOverride && out instanceof BStatusEnum && p.getFacets().get("range") instanceof BEnumRange)
      ((BSecureEnumOverride) sp).setValue(BDynamicEnum.make(((BStatusEnum) out).getValue().getOrdinal(), (BEnumRange) p.getFacets().get("range")));
    if (sp instanceof BSecureFacet) ((BSecureFacet) sp).setOldFacets(p.getFacets());
    return sp;
  }

  static BValue invoke(BControlPoint p, Action a, BValue arg, Context cx) {
    if (p.getProxyExt() instanceof BNiagaraProxyExt) {
      BComponent remote = ((BNiagaraProxyExt) p.getProxyExt()).getRemotePoint();
      if (remote == null) throw new ActionInvokeException(Lexicon.make("electronicSignature").getText("error.stationDown", p.getName()));
      return remote.invoke(remote.getAction(a.getName()), arg, cx);
    }
    BSecuredDashboardConfiguration cfg = BSecuredDashboardConfiguration.of(p);
    if (a.getName().equals("call")) {
      cfg.updateHistory((BSecureCall) arg);
      return null;
    }
    BSecureParameter sp = cfg.request((BSecureParameter) arg);
    boolean facets = sp instanceof BSecureFacet;
    cfg.sign(p, sp, a.getName(), facets ? p.getFacets().toString() : valueText(p), sp.getNewValueText(), () -> {
      if (facets) p.setFacets(((BSecureFacet) sp).getNewFacets());
      else p.invoke(p.getAction(a.getName().replace(SIGNED, "")), sp.toArgument(), cx);
    });
    return null;
  }
}
