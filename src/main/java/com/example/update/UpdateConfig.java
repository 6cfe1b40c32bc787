package com.example.update;

/**
 * channel is null until set, and UpdateChecker uses it as a preferences file name.
 */
public class UpdateConfig {
    /** Channel name; the update info read is kept in preferences of this name. */
    public static String channel;
}
