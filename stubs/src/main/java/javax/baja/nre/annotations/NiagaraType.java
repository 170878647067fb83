// Stand-in for the framework annotation NiagaraType (run-time retention, read by the stand-in type registry).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraType {
  AgentOn[] agent() default {}; String ordScheme() default "";
}
