/*
 * Builds one in-memory station per instance, with the configuration at Cfg and three users, and
 * adds secured points to its root. ann, an operator whose level-2 role is manager, can use bob, a
 * manager with full permissions, as second signer. eve, a manager with only r, is refused.
 */
package com.norderio.ps.model;

import com.quarero.model.config.BSecureUserMixIn;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.history.BHistoryRecord;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/** Test stations: a configuration, users with level-2 roles and secured points. */
public final class Stations {
  /**
   * The counter is shared by all instances, so each station gets a distinct name.
   */
  private static final AtomicInteger count = new AtomicInteger();

  public final BComponentSpace space = BComponentSpace.station("test" + count.incrementAndGet());
  public final BComponent root = space.getRootComponent();
  public final BSecuredDashboardConfiguration cfg = new BSecuredDashboardConfiguration();

  public Stations() {
    root.add("Cfg", cfg);
    user("ann", "pw1", "operator", "rwiRWI", "manager");
    user("bob", "pw2", "manager", "rwiRWI", "");
    user("eve", "pw3", "manager", "r", "");
  }

  /**
   * The mix-in carries the level-2 authenticator role. bob and eve get an empty role, and the
   * tests treat them as holding none.
   */
  public BUser user(String name, String password, String roles, String perms, String level2) {
    BUser u = new BUser();
    u.setPassword(BPassword.make(password));
    u.setRoles(roles);
    u.setPermissions(BPermissions.make(perms));
    BSecureUserMixIn m = new BSecureUserMixIn();
    m.setLevel2AuthenticatorRole(level2);
    u.add("SecureUserMixIn", m);
    ((BUserService) space.getService(BUserService.TYPE)).add(name, u);
    return u;
  }

  /** Adds the point, flagged for one signature or, when dual, two. */
  public <T extends BComponent> T point(String name, T p, boolean dual) {
    root.add(name, p);
    // The marker slot sets the signing level: isSecuredSecondary for two signers, isSecuredPrimary
    // for one.
    p.add(dual ? "isSecuredSecondary" : "isSecuredPrimary", BBoolean.TRUE, 257);
    return p;
  }

  public BFacets lastRecord() {
    BHistoryRecord[] r = cfg.getSecuredHistory().getRecords();
    // Callers use this only after at least one record exists.
    return r[r.length - 1].getValues();
  }
}
