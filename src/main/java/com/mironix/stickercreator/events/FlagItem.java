package com.mironix.stickercreator.events;

/**
 * Posted on the main-thread bus once a sticker was added to a pack.
 */
public class FlagItem {
}
