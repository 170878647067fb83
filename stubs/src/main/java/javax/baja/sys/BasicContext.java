// Stand-in for the framework type javax.baja.sys.BasicContext.
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context {
  private final BUser user;
  private final BFacets facets;

  public BasicContext(BUser user, BFacets facets) { this.user = user; this.facets = facets; }
  public BasicContext(BUser user) { this(user, null); }
  public BasicContext(Context base, BFacets facets) { this(base == null ? null : base.getUser(), facets); }

  public BUser getUser() { return user; }
  public BFacets getFacets() { return facets == null ? BFacets.NULL : facets; }
}
