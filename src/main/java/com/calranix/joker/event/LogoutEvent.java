/*
 * Empty marker event with no fields; its type alone is the signal.
 */
package com.calranix.joker.event;

public class LogoutEvent {
}
