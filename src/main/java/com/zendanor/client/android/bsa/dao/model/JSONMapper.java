package com.zendanor.client.android.bsa.dao.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON tag a field is read from; valueType: 0 string, 1 int, 2 double, 3 additional info.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONMapper {

    String tagName();

    int valueType();
}
