/*
 * Intent extra keys the recovery screens share for the account name and phone number.
 */
package com.galvafen.sdk.p.view.fragment.retrieve;

class FindAccountExtras {
    public static final String EXTRA_ACCOUNT_NAME = "FIND_ACCOUNT_NAME";
    public static final String EXTRA_PHONE_NUMBER = "FIND_ACCOUNT_PHONE_NUMBER";
}
