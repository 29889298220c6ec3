/*
 * Intent key and bind-type values shared by the phone and ID-card fragments.
 */
package com.galvafen.sdk.view.fragment.bind;

public class BindConstants {
    public static final int BIND_TYPE_ALL = 100000;
    public static final int BIND_TYPE_DEFAULT = 100002;
    public static final String BIND_MAKE_KEY = "BIND_MAKE";

}
