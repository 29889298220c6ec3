/*
 * Maps one integer position to another; each implementation defines the rule.
 */
package com.galvafen.sdk.ui.widget;

public interface PositionMapper {
    int mapPosition(int position);
}
