/*
 * Tests signed operations on secured points, made both through the configuration's
 * performOperation and through the points' authenticated actions. Each result is checked against
 * the last record of the configuration's secured history. op builds a first-signer request, and
 * remote turns it into a two-signer request that names an approver. decided plays the approver: it
 * takes the stored pending request and sets the decision and credentials on it. Single-signature
 * points change at once. Dual-signature points either wait for a remote approver or take a local
 * second signer in the same call.
 */
package com.norderio.ps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.parameters.BSecureDouble;
import com.norderio.ps.model.parameters.BSecureFacet;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.quarero.model.config.BRemoteRequestParameter;
import com.quarero.model.config.BSecondaryRemoteAuthentication;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import org.junit.Test;

public class SignedChangeTest {
  /**
   * Each test instance gets its own station, so points, users and records from one test never
   * reach another.
   */
  private final Stations st = new Stations();

  /**
   * The point is addressed by its handle string, and the reason is always Maintenance; the
   * single-signature test reads that reason back from the audit record.
   */
  private static BSecurePointManager op(BComponent p, String action, String value, String user, String password) {
    BSecurePointManager m = new BSecurePointManager();
    m.setActionName(action);
    m.setComponentHandle(p.getHandle().toString());
    m.setNewValue(value);
    m.setReasonForChange("Maintenance");
    m.setPrimaryCredentials(new BUsernameAndPassword(user, password));
    return m;
  }

  /**
   * With these flags performOperation stores the request as pending instead of carrying it out, as
   * the dual test shows.
   */
  private static BSecurePointManager remote(BSecurePointManager m, String manager) {
    m.setIsSecondaryRemote(true);
    m.setManager(manager);
    return m;
  }

  /** The approver's copy of the pending request, with the decision made. */
  private BSecurePointManager decided(String approver, String password, boolean approve) {
    // If several requests are pending, the loop keeps the last one. The first approved request is
    // no longer pending, so the later Fan rename is the one picked up the second time.
    BComponent list = st.cfg.getSecondaryRemoteAuthentication().getRemoteRequests(new BRemoteRequestParameter());
    BSecurePointManager m = null;
    for (BSecurePointManager r : list.getChildren(BSecurePointManager.class)) if (r.getIsPending()) m = (BSecurePointManager) r.newCopy(true);
    // These flags mark the request as the second signer's decision rather than a new request.
    // Rejected comments are set only on a rejection and reach the rejectedComments field of the
    // record.
    m.setProcessSecondary(true);
    m.setIsPending(false);
    m.setIsSecondaryApproved(approve);
    m.setSecondaryCredentials(new BUsernameAndPassword(approver, password));
    m.setRejectedComments(approve ? "" : "not now");
    return m;
  }

  @Test
  public void singleSignatureRenameIsCheckedCarriedOutAndAudited() {
    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), false);
    // The point is single-signature (dual false), so the rename applies at once. It is audited as
    // applied, with oldValue holding the previous name P1.
    st.cfg.performOperation(op(p, "rename", "Pump", "ann", "pw1"));
    assertEquals(p, st.root.get("Pump"));
    BFacets r = st.lastRecord();
    assertEquals("rename P1 Pump ann Maintenance applied", String.join(" ", r.gets("action", ""), r.gets("oldValue", ""),
      r.gets("newValue", ""), r.gets("user", ""), r.gets("reason", ""), r.gets("status", "")));

    st.cfg.performOperation(op(p, "setDisplayName", "Main pump", "ann", "pw1"));
    assertEquals("Main pump", p.getDisplayName(null));
    st.cfg.performOperation(op(p, "delete", "", "ann", "pw1"));
    assertNull(st.root.get("Pump"));
    // The rename, display name change and delete each wrote one record, giving three.
    assertEquals(3, st.cfg.getSecuredHistory().getRecords().length);
  }

  @Test
  public void wrongPasswordUnknownUserNoPermissionAndUnknownOperationAreRefused() {
    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), false);
    // Four refusals, each throwing ActionInvokeException: a wrong password, an unknown user zed,
    // eve whose only permission is r, and an action name the operation does not know.
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(op(p, "rename", "X", "ann", "wrong")));
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(op(p, "rename", "X", "zed", "pw1")));
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(op(p, "rename", "X", "eve", "pw3")));
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(op(p, "move", "X", "ann", "pw1")));
    // None of the refused calls renamed the point or wrote a record.
    assertEquals(p, st.root.get("P1"));
    assertEquals(0, st.cfg.getSecuredHistory().getRecords().length);
  }

  @Test
  public void dualSignatureRequestWaitsForTheRemoteSecondSignerWhoApprovesOrRejects() {
    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), true);
    BSecurePointManager m = remote(op(p, "rename", "Pump", "ann", "pw1"), "eve");
    // Naming eve, who holds only r, as approver is refused up front; the same request is then
    // reused with bob.
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(m)); // eve may not invoke
    m.setManager("bob");
    // The request is accepted, but for a dual point the rename only waits: the name stays P1 and
    // the record says pending.
    st.cfg.performOperation(m);
    BSecondaryRemoteAuthentication sra = st.cfg.getSecondaryRemoteAuthentication();
    assertEquals(p, st.root.get("P1"));
    assertEquals("pending", st.lastRecord().gets("status", ""));
    // The stored request's primary password reads back as an empty string.
    assertEquals("", sra.getRequests()[0].getPrimaryCredentials().getPassword().getValue());
    String handle = p.getHandle().toString();
    // hasPermission takes handle;requester;action;approver joined by semicolons. The named
    // approver bob may decide, but the requester may not approve her own request.
    assertTrue(sra.hasPermission(BString.make(handle + ";ann;rename;bob")).getBoolean());
    assertFalse(sra.hasPermission(BString.make(handle + ";ann;rename;ann")).getBoolean());

    // The request is refused both when the requester approves it and when the approver gives a
    // wrong password.
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(decided("ann", "pw1", true)));
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(decided("bob", "wrong", true)));
    BSecurePointManager approve = decided("bob", "pw2", true);
    approve.setNewValue("Other"); // the approver's copy is not what is carried out
    st.cfg.performOperation(approve);
    // The rename uses the stored value Pump, and the record names bob as second user.
    assertEquals(p, st.root.get("Pump"));
    assertTrue(sra.getRequests()[0].getIsSecondaryApproved() && !sra.getRequests()[0].getIsPending());
    assertEquals("approved bob Pump", st.lastRecord().gets("status", "") + " " + st.lastRecord().gets("secondUser", "") + " " + st.lastRecord().gets("newValue", ""));

    // This is a second request for the same point; decided now returns it.
    st.cfg.performOperation(remote(op(p, "rename", "Fan", "ann", "pw1"), "bob"));
    BSecurePointManager reject = decided("bob", "pw2", false);
    st.cfg.performOperation(reject);
    assertEquals(p, st.root.get("Pump"));
    // The rejection leaves the name at Pump and records the approver's comment.
    assertEquals("rejected not now", st.lastRecord().gets("status", "") + " " + st.lastRecord().gets("rejectedComments", ""));
    assertThrows(ActionInvokeException.class, () -> st.cfg.performOperation(reject)); // decided already
  }

  @Test
  public void signedSetWritesTheValueAndTheAuditRecord() {
    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), false);
    // The fallback is what the secure parameter reports as the old value, 5 below.
    p.setFallback(new BStatusNumeric(5));
    // The plain set action is hidden, which leaves setWithAuthentication to write the value.
    assertTrue(Flags.isHidden(p, BSecuredNumericWritable.set));
    BSecureDouble d = (BSecureDouble) p.getActionParameterDefault(BSecuredNumericWritable.setWithAuthentication);
    BFacets f = d.getSecureSlotFacets();
    assertEquals("setWithAuthentication P1 " + st.cfg.getHandle() + " 5", f.gets("SlotName", "") + " " + f.gets("Name", "") + " "
      + f.gets("dashboardHandle", "") + " " + d.getOldValue());
    // The configuration used by Stations reports itself as unlicensed.
    assertFalse(f.getb("isLicensed", true));
    d.setNewValue("21");
    d.setPrimaryCredentials(new BUsernameAndPassword("ann", "pw1"));
    // Valid first-signer credentials write 21 to out and an applied record whose old value is 5.
    p.invoke(BSecuredNumericWritable.setWithAuthentication, d);
    assertEquals(21, p.getOut().getValue(), 0);
    assertEquals("5 21 applied", st.lastRecord().gets("oldValue", "") + " " + st.lastRecord().gets("newValue", "") + " " + st.lastRecord().gets("status", ""));

    d.setPrimaryCredentials(new BUsernameAndPassword("ann", "bad"));
    d.setNewValue("30");
    // A bad password throws, and out keeps 21.
    assertThrows(ActionInvokeException.class, () -> p.invoke(BSecuredNumericWritable.setWithAuthentication, d));
    assertEquals(21, p.getOut().getValue(), 0);
  }

  @Test
  public void dualFacetsChangeNeedsAQualifiedLocalSecondSigner() {
    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), true);
    BSecureFacet f = (BSecureFacet) p.getActionParameterDefault(BSecuredNumericWritable.changeFacetsWithAuthentication);
    // The point was added as dual, so the facets parameter asks for a second signer.
    assertTrue(f.getSecureSlotFacets().getb("isSecuredSecondary", false));
    f.setNewFacets(BFacets.make("units", BString.make("kW")));
    f.setPrimaryCredentials(new BUsernameAndPassword("ann", "pw1"));
    f.setSecondaryCredentials(new BUsernameAndPassword("eve", "pw3"));
    // eve as second signer is refused. bob is accepted below, and the units apply at once without
    // any pending request.
    assertThrows(ActionInvokeException.class, () -> p.invoke(BSecuredNumericWritable.changeFacetsWithAuthentication, f));
    f.setSecondaryCredentials(new BUsernameAndPassword("bob", "pw2"));
    p.invoke(BSecuredNumericWritable.changeFacetsWithAuthentication, f);
    assertEquals("kW", p.getFacets().gets("units", ""));
  }
}
