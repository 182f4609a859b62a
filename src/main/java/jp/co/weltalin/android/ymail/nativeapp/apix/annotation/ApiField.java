/*
 * A field annotation that pairs a ProtocolType with an ApiDataType, both defaulting to
 * NOT_SPECIFIED. Because it is retained at runtime, it can be read reflectively.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import protocol.ProtocolType;

/**
 * クラスのフィールド上で使用するアノテーション。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {

    ProtocolType value() default ProtocolType.NOT_SPECIFIED;

    ApiDataType dataType() default ApiDataType.NOT_SPECIFIED;

}
