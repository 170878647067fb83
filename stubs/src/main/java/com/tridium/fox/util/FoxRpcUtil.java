// Stand-in for the framework type com.tridium.fox.util.FoxRpcUtil: a Fox RPC call to a station component. The stations
// run in this JVM, so it calls the component's public method of that name, with the caller's context last when the
// method takes one.
package com.tridium.fox.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public final class FoxRpcUtil {
  private FoxRpcUtil() {}

  public static Object doRpc(BComponent target, String method, Object[] args) throws Exception {
    for (Method m : target.getClass().getMethods()) {
      Class<?>[] pt = m.getParameterTypes();
      boolean withCx = pt.length == args.length + 1 && Context.class.isAssignableFrom(pt[args.length]);
      if (!m.getName().equals(method) || pt.length != args.length && !withCx) continue;
      Object[] a = Arrays.copyOf(args, pt.length);
      if (withCx && target.getComponentSpace() != null) a[args.length] = new BasicContext(target.getComponentSpace().getSessionUser());
      try { return m.invoke(target, a); }
      catch (InvocationTargetException e) { throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e; }
    }
    throw new NoSuchMethodException(method);
  }
}
