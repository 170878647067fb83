// Stand-in for the framework type javax.baja.gx.IRectGeom.
package javax.baja.gx;

public interface IRectGeom {
  double x();
  double y();
  double width();
  double height();
}
