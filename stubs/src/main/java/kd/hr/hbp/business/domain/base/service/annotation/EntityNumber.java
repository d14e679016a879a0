// Replacement for the HR base annotation that binds a domain service to its entity.
package kd.hr.hbp.business.domain.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityNumber {
    String value();
}
