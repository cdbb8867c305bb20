/*
 * Loads a properties-format asset once in the constructor and serves values by key; if the asset
 * cannot be opened or read, the error is printed and keys not loaded give null.
 */
package com.brivovex.h5sdk.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** A key=value file without sections, from the app's assets. */
public class IniReaderNoSection {

	private final Properties properties = new Properties();

	public IniReaderNoSection(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getIniKey(String key) {
		String value = properties.getProperty(key);
		// Trimming drops trailing spaces that Properties keeps, so "a=1  " gives "1".
		return value == null ? null : value.trim();
	}
}
