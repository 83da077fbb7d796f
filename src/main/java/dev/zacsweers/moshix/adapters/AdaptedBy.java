package dev.zacsweers.moshix.adapters;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the adapter class used to encode and decode the annotated type or field.
 */
@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AdaptedBy {

  /**
   * @return The adapter class which can be used to encode/decode the annotated
   * type/property.
   */
  Class<?> adapter();

  /**
   * Whether the adapter should be wrapped to handle null values.
   */
  boolean nullSafe() default true;
}
