/*
 * Stand-in for the litesuits ORM annotation com.litesuits.orm.db.annotation.PrimaryKey (library not available here).
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the litesuits ORM annotation @PrimaryKey: marks the key field and how its value is
 * assigned.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();

    enum AssignType {
        BY_MYSELF,
        AUTO_INCREMENT
    }
}
