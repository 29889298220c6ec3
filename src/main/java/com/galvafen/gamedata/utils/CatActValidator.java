package com.galvafen.gamedata.utils;

import com.galvafen.sdk.common.utils.StringUtils;

/**
 * Checks the category and action of a game info event before it is stored.
 */
public class CatActValidator {

    /**
     * Both must be names made of letters, digits and underscores, starting with a letter, such as
     * "App" and "Install".
     */
    public static boolean isValid(String cat, String act) {
        return isName(cat) && isName(act);
    }

    private static boolean isName(String value) {
        return !StringUtils.isEmpty(value) && value.matches("[A-Za-z][A-Za-z0-9_]*");
    }
}
