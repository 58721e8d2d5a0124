// Stand-in for ActiveAndroid's @Column: a stored field, its column name and the unique groups it belongs to.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    enum ConflictAction {
        ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
    }

    /**
     * Defaults to the field's name.
     */
    String name() default "";

    /**
     * Columns naming the same group are unique together.
     */
    String[] uniqueGroups() default {};

    ConflictAction onUniqueConflicts() default ConflictAction.FAIL;
}
