/*
 * Defines the argument key and the two type values sent as the list request's type.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ExerciseTypes {
    String KEY_TYPE = "ExerciseType";
    int TYPE_LEVEL = 1;
    int TYPE_TOP_UP = 2;
}
