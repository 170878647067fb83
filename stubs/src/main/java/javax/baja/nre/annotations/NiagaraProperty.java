// Stand-in for the framework annotation NiagaraProperty (run-time retention, read by the stand-in type registry).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(NiagaraProperties.class)
public @interface NiagaraProperty {
  String name(); String type() default ""; String defaultValue() default ""; int flags() default 0; String facets() default ""; boolean override() default false;
}
