/*
 * Names of per-entity action options; each is used as the suffix of a setting key.
 */
package com.obvavia.txtradedays.enums;

/**
 * Per-entity actions and options; the setting read is the entity name followed by the key name,
 * e.g. "EventGoToSite" or "List2UseNotes".
 */
public enum EntityAction
{
	GoToSite, GoToTickets, DialPhone, GetDirections, SendEmail, UseNotes
}
