package com.calranix.ad.exception;

/**
 * Thrown by DynamicLoader's load methods when AdEnv reports that ads are disabled.
 */
public class NotEnableException extends Exception {
}
