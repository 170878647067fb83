// Stand-in for the framework type javax.baja.license.FeatureNotLicensedException.
package javax.baja.license;

public class FeatureNotLicensedException extends RuntimeException {
  public FeatureNotLicensedException(String feature) { super("Feature not licensed: " + feature); }
}
