// Stand-in for the framework type javax.baja.sys.BStruct: a complex with frozen properties only.
package javax.baja.sys;

public abstract class BStruct extends BComplex {
}
