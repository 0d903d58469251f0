package sylazo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The selected language and its texts, read from lang_XX.properties among the resources, and the
 * program's own paths.
 */
public class FacileParam {
	// The code kept in 034.ini: "EN" or "IT". Null until a language is set, which reads as EN.
	public static String selectedLang;

	private static Properties texts;
	private static String textsLang;

	/**
	 * Takes the text of 034.ini. A code that is no FacileLangEnum language leaves the selection as
	 * it was.
	 */
	public static void setLanguage(String content) {
		for (FacileLangEnum l : FacileLangEnum.values()) {
			if (l.code.equals(content.trim()))
				selectedLang = l.code;
		}
	}

	/**
	 * The text for key in the selected language, or the key itself when the file lacks it.
	 */
	public static synchronized String loadLanguage(String key) {
		String lang = (selectedLang == null) ? "EN" : selectedLang;
		if (!lang.equals(textsLang)) {
			texts = new Properties();
			try (InputStream in = FacileParam.class.getResourceAsStream("/lang_" + lang + ".properties")) {
				texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				e.printStackTrace();
			}
			textsLang = lang;
		}
		return texts.getProperty(key, key);
	}

	/**
	 * The folder the program is started from, where 034.ini is kept.
	 */
	public static String getApplicationStartUpPath() {
		return System.getProperty("user.dir");
	}

	public static URL getApplicationLogo() {
		return FacileParam.class.getResource("/logo.png");
	}
}
