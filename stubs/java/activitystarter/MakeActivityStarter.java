// Stand-in for ActivityStarter's @MakeActivityStarter (not served): a marker only; this project's
// *Starter classes are written by hand, so nothing processes it.
package activitystarter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MakeActivityStarter {
}
