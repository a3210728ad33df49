/*
 * Wraps SharedPreferences so callers pick a settings file by name. getInstance(context) opens the
 * current event's file, named by getCurrentEventCode; getInstance(context, name) opens any other,
 * such as a skin's. The current event is the favourite stored in the default preferences when one
 * is set, otherwise the app's own code, so every lookup follows a favourite being opened or
 * closed. The static flag helpers build a key and read a boolean from the current event's file.
 * Edits go through PreferencesEditor and are written only on commit.
 */
package com.obvavia.txtradedays.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvavia.txtradedays.EventApplication;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.SettingKey;

/**
 * Settings kept in a SharedPreferences file: each event's settings in a file named by its event
 * code, each skin's settings in a file named by the skin.
 */
public class Preferences
{
	/** Key, in the app's default preferences, of the favourite event being shown instead of the app's own event. */
	public static final String FAVORITE_EVENT_CODE = "FavoriteEventCode";

	/** Key, in the event's settings, of the skin in use. */
	private static final String SKIN_NAME = "SkinName";

	/**
	 * Fixed at construction, so an instance keeps reading the same file even after the current
	 * event changes.
	 */
	private final SharedPreferences preferences;

	private Preferences(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	/**
	 * The current event's settings.
	 */
	public static Preferences getInstance(Context context)
	{
		return getInstance(context, getDefaultName(context));
	}

	/**
	 * The settings file of that name: an event code, or a skin name for the skin's settings.
	 */
	public static Preferences getInstance(Context context, String name)
	{
		// MODE_PRIVATE keeps the file readable by this app only. A new wrapper is made on every
		// call, while Android returns the same SharedPreferences for the same name within the
		// process.
		return new Preferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/**
	 * The name of the current event's settings file, which is its event code.
	 */
	public static String getDefaultName(Context context)
	{
		return getCurrentEventCode(context);
	}

	/**
	 * The skin named in the current event's settings, "default" when none is.
	 */
	public static String getSkinName(Context context)
	{
		// Read from the current event's file, so each event can use its own skin; the skin's
		// settings file is then opened under this name.
		return getInstance(context).getString(SKIN_NAME, "default");
	}

	/**
	 * The stored favourite event's code while one is open, otherwise the app's own event code.
	 */
	public static String getCurrentEventCode(Context context)
	{
		String favorite = PreferenceManager.getDefaultSharedPreferences(context).getString(FAVORITE_EVENT_CODE, "");
		// An empty string, the default when the key is missing, counts as no favourite; storing ""
		// therefore returns to the app's own event.
		return favorite.length() > 0 ? favorite : EventApplication.getEventCode();
	}

	/**
	 * One boolean setting of the current event, false when missing.
	 */
	public static boolean isEnabled(SettingKey key)
	{
		// The key is the enum constant's name exactly, so renaming a SettingKey constant changes
		// which setting it reads.
		return isSet(key.name());
	}

	/**
	 * A flag of an entity: the setting named entity + flag, where a list's entity name carries
	 * its list number ("EventFavoritesEnabled", "List2UseNotes").
	 */
	public static boolean isFlagEnabled(ContentType entity, int listIndex, Enum<?> flag)
	{
		// Only List gets its number; Event with index 5 still gives just "Event" before the flag
		// name.
		String entityName = entity == ContentType.List ? entity.name() + listIndex : entity.name();
		return isSet(entityName + flag.name());
	}

	/**
	 * An action or feature offered for the named entity, e.g. "EventGoToSite", "EventUseFourSquare".
	 */
	public static boolean hasAction(String entity, Enum<?> action)
	{
		// The entity string is used as given, with no list number added.
		return isSet(entity + action.name());
	}

	private static boolean isSet(String name)
	{
		// Uses the application context, so these static checks work without a caller's context and
		// always read the file of whatever event is current at the moment of the call.
		return getInstance(EventApplication.getContext()).getBoolean(name, false);
	}

	public String getString(String key, String defValue)
	{
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue)
	{
		return preferences.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue)
	{
		return preferences.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue)
	{
		return preferences.getLong(key, defValue);
	}

	public PreferencesEditor edit()
	{
		// Each call starts a fresh editor; changes from two editors are written separately, each
		// by its own commit.
		return new PreferencesEditor(preferences.edit());
	}

	/**
	 * Collects changes to the settings until commit writes them.
	 */
	public static class PreferencesEditor
	{
		private final SharedPreferences.Editor editor;

		private PreferencesEditor(SharedPreferences.Editor editor)
		{
			this.editor = editor;
		}

		public PreferencesEditor putString(String key, String value)
		{
			editor.putString(key, value);
			// Returning this lets calls chain, as in edit().putBoolean(a, x).putBoolean(b,
			// y).commit().
			return this;
		}

		public PreferencesEditor putInt(String key, int value)
		{
			editor.putInt(key, value);
			return this;
		}

		public PreferencesEditor putLong(String key, long value)
		{
			editor.putLong(key, value);
			return this;
		}

		public PreferencesEditor putBoolean(String key, boolean value)
		{
			editor.putBoolean(key, value);
			return this;
		}

		public boolean commit()
		{
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
	}
}
