// Stand-in for the framework annotation AgentOn: registers the annotated type as an agent on the named types.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AgentOn {
  String[] types();
  Preference defaultAgent() default Preference.NONE;
  String[] requiredPermissions() default {};
  String app() default "";

  enum Preference { NONE, PREFERRED }
}
