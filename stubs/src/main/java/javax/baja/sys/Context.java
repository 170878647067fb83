// Stand-in for the framework type javax.baja.sys.Context: facets and the user an operation runs for.
package javax.baja.sys;

import javax.baja.user.BUser;

public interface Context {
  Context NULL = new BasicContext((BUser) null, (BFacets) null);
  Context commit = new BasicContext((BUser) null, (BFacets) null);

  default BFacets getFacets() { return BFacets.NULL; }
  default BObject getFacet(String name) { return getFacets().get(name); }
  default BUser getUser() { return null; }
  default String getLanguage() { return "en"; }
}
