// Stand-in for the framework type javax.baja.license.Feature: a licensed feature; the stand-in licence manager never
// hands one out.
package javax.baja.license;

public interface Feature {
  void check() throws FeatureNotLicensedException;
  String get(String attribute, String def);
}
