// Stand-in for ActivityStarter's @Arg (not served): marks a property that a *Starter class fills;
// the value itself is read by com.marcinmoskala.activitystarter.argExtra().
package activitystarter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Arg {
}
