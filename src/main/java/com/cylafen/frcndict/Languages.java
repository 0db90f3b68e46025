package com.cylafen.frcndict;

public class Languages {

	/**
	 * The dictionary's two languages, by the translate service's language codes.
	 */
	public enum Language {
		LANG_FROM("fr"), LANG_TO("zh-CN");

		private final String shortName;

		Language(String shortName) {
			this.shortName = shortName;
		}

		public String getShortName() {
			return shortName;
		}
	}
}
