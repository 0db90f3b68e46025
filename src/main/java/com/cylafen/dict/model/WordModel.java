package com.cylafen.dict.model;

public class WordModel {
	public final int id;
	public final String langFrom;
	public final String langTo;

	public WordModel(int id, String langFrom, String langTo) {
		this.id = id;
		this.langFrom = langFrom;
		this.langTo = langTo;
	}

	/**
	 * A row of the word lists: French, then Chinese.
	 */
	@Override
	public String toString() {
		return langFrom + "  " + langTo;
	}
}
