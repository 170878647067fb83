// Stand-in for the framework annotation NiagaraAction (run-time retention, read by the stand-in type registry).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(NiagaraActions.class)
public @interface NiagaraAction {
  String name(); String parameterType() default ""; String defaultValue() default ""; String returnType() default ""; int flags() default 0; String facets() default ""; boolean override() default false;
}
