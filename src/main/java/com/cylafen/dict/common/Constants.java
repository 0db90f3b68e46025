/*
 * Holds shared constants: a log tag, two search-mode codes, preference key strings, and
 * text-to-speech URL prefixes that an encoded query is appended to.
 */
package com.cylafen.dict.common;

import com.cylafen.frcndict.Languages;

public class Constants {
	public static String TAG = "T";

	public static int FULL_SEARCH = 0;
	public static int FILTER_SEARCH = 1;

	public static String SETTING_FAV_WORDS = "SETTING_FAV_WORDS";

	public static String IDS = "IDS";
	public static String LANG_TYPE = "LANG_TYPE";
	public static String SETTING_LANG_TYPE = "SETTING_LANG_TYPE";
	public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=en&&q=";
	/**
	 * The target language code is read only once, when this class is initialized.
	 */
	public static String GOOGLE_API_URL2 = "http://translate.google.cn/translate_tts?ie=UTF-8&&tl="
			+ Languages.Language.LANG_TO.getShortName() + "&&q=";

}
