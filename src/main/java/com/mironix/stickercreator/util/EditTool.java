/*
 * Names the editing tools a user can pick, which ToolsAdapter maps to toolbar rows.
 */
package com.mironix.stickercreator.util;

public enum EditTool {
    BRUSH, TEXT, ERASER, FILTER, EMOJI, STICKER
}
