package com.cylafen.dict.model;

public class Example {
	public String sentence;
	public String translate;
}
