/*
 * Empty marker event class with no fields; only its type carries meaning.
 */
package com.calranix.joker.event;

public class InfoChangedEvent {
}
