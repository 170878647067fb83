// Stand-in for the framework annotation NiagaraTopics (run-time retention, read by the stand-in type registry).
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraTopics {
  NiagaraTopic[] value();
}
