// Stand-in for the framework licence manager: it refuses every feature, always. No file, setting or command turns
// a feature on.
package javax.baja.license;

public class LicenseManager {
  public static final LicenseManager INSTANCE = new LicenseManager();

  private LicenseManager() {}

  public Feature getFeature(String vendor, String name) throws FeatureNotLicensedException {
    throw new FeatureNotLicensedException(vendor + ":" + name);
  }

  public boolean isLicensed(String vendor, String name) { return false; }
}
