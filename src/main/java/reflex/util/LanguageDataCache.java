/*
 * Loads and caches per-locale LanguageData read as JSON files from the Reflex data folder. Every
 * literal comes from a table that a static initializer builds once. load() must run first: it
 * fills the alias map that turns user locale strings into entry keys. Then, when a setting allows
 * it, it reads each entry for the configured locale into loadedData and a map copy into jsonCache.
 * Lookups resolve an alias and fall back to Reflex's fallback language or to null, fetchLocales
 * refreshes locale files through FileFetcher, and detectLanguage picks a supported code from the
 * JVM default locale.
 */
package reflex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class LanguageDataCache {

	/**
	 * Table of literals filled once by the static block below; every other member indexes into it,
	 * and Java runs static initializers in textual order, so the table exists before the locale
	 * list is built.
	 */
	private static final String[] strings;

	// Decodes the string table: length-prefixed blocks, each char XORed with the block key and a 7-step pattern
	static {
		// Fixed at 86 slots and indexes below go up to 85; a table with more blocks would throw
		// ArrayIndexOutOfBoundsException at count++.
		String[] decoded = new String[86];
		int count = 0;
		String dataIn = "";
		int dataLength = "".length();
		char block = 13;
		int offset = -1;
		int key = 15;
		boolean lastPart = false;
		while (true) {
			if (dataIn.isEmpty()) break;
			// Steps past the length character read at the end of the previous round; on the first
			// round it moves from -1 to 0, where the first block's length is the initial block
			// value.
			offset++;
			String mBlock = dataIn.substring(offset, offset + block);
			char[] dataArr = mBlock.toCharArray();
			for (int i = 0; i < dataArr.length; i++) {
				int xorKey;
				switch (i % 7) {
					case 0:
						xorKey = 5;
						break;
					case 1:
						xorKey = 19;
						break;
					case 2:
						xorKey = 73;
						break;
					case 3:
						xorKey = 88;
						break;
					case 4:
						xorKey = 24;
						break;
					case 5:
						xorKey = 92;
						break;
					default:
						xorKey = 115;
				}
				// The mask is key XOR the position's pattern value; in the first part, position 0
				// uses 15 ^ 5 = 10 and position 1 uses 15 ^ 19 = 28.
				dataArr[i] = (char) (dataArr[i] ^ (key ^ xorKey));
			}
			decoded[count++] = new String(dataArr).intern();

			// The char right after a block gives the next block's length; once the end is reached
			// the second part starts a single time, and after it the loop ends.
			if ((offset += block) < dataLength) {
				block = dataIn.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}

			// second encoded part uses another key
			lastPart = true;
			dataIn = "";
			dataLength = "".length();
			block = 2;
			offset = -1;
			key = 82;
		}
		strings = decoded;
	}

	/**
	 * Fourteen codes used by fetchLocales and detectLanguage; Arrays.asList gives a fixed-size
	 * list, so add or remove throws UnsupportedOperationException.
	 */
	public static final List supportedLocales;
	public static final Gson gson = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation()
			.setPrettyPrinting().create();
	/**
	 * These two HashMaps are written only by load() and its helpers, while the three maps below
	 * are concurrent.
	 */
	private final static Map localeAliases = new HashMap();
	private final static Map loadedData = new HashMap();
	private final static Map jsonCache = new ConcurrentHashMap();
	private final static Map sharedData = new ConcurrentHashMap();
	private final static Map extraData = new ConcurrentHashMap();

	static {
		supportedLocales = Arrays.asList(new String[] {
				strings[52], strings[45], strings[0], strings[5],
				strings[65], strings[20], strings[29],
				strings[30], strings[31], strings[39], strings[83],
				strings[16], strings[21], strings[46] });
	}

	/**
	 * Calling load again re-reads every entry and replaces the stored values.
	 */
	public static void load() {
		registerAliases();
		loadAll();
	}

	private static void registerAliases() {
		localeAliases.put(strings[73], strings[40]);
		localeAliases.put(strings[14], strings[3]);
		localeAliases.put(strings[48], strings[85]);
		localeAliases.put(strings[42], strings[85]);
		localeAliases.put(strings[15], strings[85]);
		localeAliases.put(strings[74], strings[85]);
		localeAliases.put(strings[24], strings[85]);
		localeAliases.put(strings[22], strings[69]);

		localeAliases.put(strings[67], strings[75]);
		localeAliases.put(strings[57], strings[75]);
		localeAliases.put(strings[9], strings[75]);
		localeAliases.put(strings[43], strings[75]);
		localeAliases.put(strings[41], strings[75]);

		localeAliases.put(strings[1], strings[4]);
		localeAliases.put(strings[33], strings[62]);
		localeAliases.put(strings[28], strings[62]);

		localeAliases.put(strings[78], strings[59]);
		localeAliases.put(strings[55], strings[10]);
		localeAliases.put(strings[25], strings[11]);
		localeAliases.put(strings[49], strings[61]);

		localeAliases.put(strings[58], strings[17]);
		localeAliases.put(strings[6], strings[17]);
		localeAliases.put(strings[56], strings[63]);
		localeAliases.put(strings[79], strings[26]);
		localeAliases.put(strings[36], strings[66]);
		localeAliases.put(strings[71], strings[53]);
		localeAliases.put(strings[82], strings[53]);
		localeAliases.put(strings[47], strings[35]);

		localeAliases.put(strings[23], strings[76]);
		localeAliases.put(strings[64], strings[19]);
	}

	private static void loadAll() {
		// When this setting, defaulting to true, is false, both caches stay empty, so getLoaded
		// returns the fallback language and getJsonMap returns null.
		if ((boolean) Reflex.getInstance().getSetting(strings[68], true)) {
			String locale = getLocale();
			Reflex.getInstance().info(strings[80] + locale + strings[77]);

			loadEntry(strings[3], locale);
			loadEntry(strings[85], locale);
			loadEntry(strings[75], locale);
			loadEntry(strings[62], locale);

			loadEntry(strings[54], locale);
			loadEntry(strings[27], locale);
			loadEntry(strings[12], locale);
			loadEntry(strings[17], locale);

			loadEntry(strings[38], locale);
			loadEntry(strings[13], locale);
			loadEntry(strings[53], locale);
			loadEntry(strings[84], locale);

			loadEntry(strings[51], locale);
			loadEntry(strings[2], locale);
		}
	}

	private static void loadEntry(String name, String locale) {
		String marker = LanguageData.getKey();
		File languageFile = Reflex.getInstance().getDataFile(strings[44] + locale + "" + name + strings[37]);
		// without a marker the file is read without an existence check, and the warning follows anyway
		if (marker == null || languageFile.exists()) {
			// Read and put language data into map
			LanguageData langData = readData(languageFile, false);
			loadedData.put(name, langData);

			// Use Gson to create a new map with all its elements
			Map current = LanguageDataCache.gson.fromJson(LanguageDataCache.gson.toJson(langData), ConcurrentHashMap.class);
			// The copy is built by serializing langData and parsing it back, so it holds only
			// exposed fields as plain maps, lists, strings and doubles.
			jsonCache.put(name, current);
			if (marker != null) {
				return;
			}
		}
		Reflex.getInstance().warn(String.format(strings[7], locale, name));
	}

	public static LanguageData getData(String value) {
		return getLoaded(resolveLocale(value));
	}

	public static Map getMap(String value) {
		return getJsonMap(resolveLocale(value));
	}

	/**
	 * Only the input is lower-cased, keys match as registered, and any unknown value maps to a
	 * default entry key; a null value throws NullPointerException.
	 */
	private static String resolveLocale(String value) {
		return (String) localeAliases.getOrDefault(value.toLowerCase(), strings[81]);
	}

	public static LanguageData getLoaded(String key) {
		return (LanguageData) loadedData.getOrDefault(key, Reflex.getFallbackLanguage());
	}

	/**
	 * Unlike getLoaded there is no fallback; an unloaded key yields null.
	 */
	public static Map getJsonMap(String key) {
		return (Map) jsonCache.get(key);
	}

	public static String getLocale() {
		return (String) Reflex.getInstance().getSetting(strings[8], strings[32]);
	}

	public static void fetchLocales(File folder) {
		String marker = LanguageData.getKey();
		try {
			// One FileFetcher per code, with a path of prefix + code + suffix; the first exception
			// stops the loop and is rethrown with the folder path.
			for (String localeCode : (List<String>) supportedLocales) {
				(new FileFetcher(folder, Reflex.getInstance().getStorageContext(),
						strings[34] + localeCode + strings[50],
						true)).update();
				if (marker == null) {
					return;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(strings[70] + folder.getAbsolutePath(), e);
		}
	}

	/**
	 * isExtra routes parsed data through Reflex.prepareLanguageData; any read or parse failure,
	 * including a missing file, becomes a RuntimeException naming the absolute path.
	 */
	public static LanguageData readData(File file, boolean isExtra) {
		LanguageData.getKey();
		try (FileReader reader = new FileReader(file)) {
			LanguageData data = gson.fromJson(reader, LanguageData.class);
			reader.close();
			return isExtra ? Reflex.prepareLanguageData(data) : data;
		} catch (Exception e) {
			throw new RuntimeException(strings[72] + file.getAbsolutePath(), e);
		}
	}

	public static String detectLanguage() {
		String language = Locale.getDefault().getLanguage().toLowerCase().trim();
		LanguageData.getKey();
		Reflex.getInstance().info(strings[60] + language);
		// Picks the first code in list order whose part at index 1 of the split appears in the JVM
		// default language, otherwise a default code from the table.
		String result = ((List<String>) supportedLocales).stream()
				.filter(langCode -> language
						.contains(langCode.split(Pattern.quote(""))[1].toLowerCase()))
				.findFirst().orElse(strings[18]);
		if (BaseCheck.getMarker() == null) {
			LanguageData.setKey("");
		}
		return result;
	}

	/**
	 * Returns the live concurrent map rather than a copy, so every caller shares and mutates the
	 * same data; getSharedData behaves the same way.
	 */
	public static Map getExtraData() {
		return extraData;
	}

	public static Map getSharedData() {
		return sharedData;
	}
}
