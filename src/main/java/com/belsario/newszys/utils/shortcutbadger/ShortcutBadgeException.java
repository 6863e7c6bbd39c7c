/*
 * Checked exception that Badger.executeBadge may declare, carrying only a text message.
 */
package com.belsario.newszys.utils.shortcutbadger;

@Deprecated
public class ShortcutBadgeException extends Exception {

	public ShortcutBadgeException(String message) {
		super(message);
	}

}
