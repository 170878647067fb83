// Stand-in for the framework annotation NiagaraTopic (run-time retention, read by the stand-in type registry).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(NiagaraTopics.class)
public @interface NiagaraTopic {
  String name(); String eventType() default ""; int flags() default 0;
}
