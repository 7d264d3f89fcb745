package com.valtevik.openapi.doc.generator.plugin.translator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Gives the texts shown to the user, read from translation.properties beside this class.
 */
public class Translator {

	/**
	 * The only instance.
	 */
	private static final Translator INSTANCE = new Translator();

	/**
	 * The texts, by key.
	 */
	private final Properties texts = new Properties();

	private Translator() {
		// The resource name resolves against this class's package.
		try (InputStream in = Translator.class.getResourceAsStream("translation.properties")) {
			// Read as UTF-8, not the ISO-8859-1 that Properties.load(InputStream) assumes.
			texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Thrown while the instance is created, this fails class initialization, so every
			// later use of Translator fails too.
			throw new UncheckedIOException(e);
		}
	}

	public static Translator getInstance() {
		return INSTANCE;
	}

	/**
	 * @param key A text key.
	 * @return Its text, or the key when it has none.
	 */
	public String getTranslation(String key) {
		return texts.getProperty(key, key);
	}
}
