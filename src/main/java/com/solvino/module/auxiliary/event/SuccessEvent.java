/*
 * Event subtype with no fields of its own beyond BaseEvent's.
 */
package com.solvino.module.auxiliary.event;

public class SuccessEvent extends BaseEvent {
}
