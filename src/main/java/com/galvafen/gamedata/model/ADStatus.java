package com.galvafen.gamedata.model;

/**
 * What happened to an ad: exposed, shown, clicked or closed.
 */
public enum ADStatus {
    Expose,
    SHOW,
    CLICK,
    CLOSE
}
