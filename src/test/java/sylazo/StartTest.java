/*
 * Tests start-up behaviour: the language kept in 034.ini, that every text key has an entry in each
 * language file, and which factory default resets the Modbus settings. Before each test, user.dir
 * points to a fresh temporary directory; afterwards it is restored and any shown window is closed.
 */
package sylazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StartTest {
	/**
	 * Read when the test object is built, before startUpFolder changes user.dir, so it still holds
	 * the project directory for restoring it and for finding the sources.
	 */
	private String userDir = System.getProperty("user.dir");
	private File dir;

	@Before
	public void startUpFolder() throws Exception {
		dir = Files.createTempDirectory("start").toFile();
		// loadAppIni reads and writes 034.ini under user.dir, which is where this test looks for
		// the file.
		System.setProperty("user.dir", dir.getPath());
	}

	@After
	public void restore() throws Exception {
		System.setProperty("user.dir", userDir);
		// Only tests that called Ui.show have a window and a Modbus link to close.
		if (Ui.frame != null)
			Ui.stop();
	}

	@Test
	public void opensOnTheIntroPageInTheLanguageOf034Ini() throws Exception {
		File ini = new File(dir, "034.ini");
		// With no language selected and no 034.ini yet, loadAppIni writes the default EN to the
		// file.
		FacileParam.selectedLang = null;
		new FacileApp().loadAppIni();
		assertEquals("EN", new String(Files.readAllBytes(ini.toPath())));

		Files.write(ini.toPath(), "IT".getBytes());
		new FacileApp().loadAppIni();
		assertEquals("IT", FacileParam.selectedLang);
		Ui.show();
		assertEquals("Azioni", Ui.find(Ui.frame.getRootPane(), JMenu.class, "mnActions").getText());
		for (String key : new String[] { "btnAvanti", "btnIndietro", "btnHome", "btnEsci", "btnConfigure" })
			assertNotNull(key, Ui.find(Ui.frame.getRootPane(), JButton.class, key));
		assertEquals("Avanti", FacileParam.loadLanguage("btnAvanti"));

		// A code that is no language keeps the one selected.
		FacileParam.setLanguage("XX");
		assertEquals("IT", FacileParam.selectedLang);
	}

	@Test
	public void everyTextKeyHasAnEntryInBothLanguages() throws Exception {
		Pattern p = Pattern.compile("loadLanguage\\(\"([^\"]+)\"\\)");
		for (FacileLangEnum lang : FacileLangEnum.values()) {
			Properties texts = new Properties();
			texts.load(getClass().getResourceAsStream("/lang_" + lang.code + ".properties"));
			assertTrue(texts.containsKey(lang.name()));
			// Relative to the project directory, so the sources are found only when the tests run
			// from its root.
			for (File f : new File(userDir, "src/main/java/sylazo").listFiles()) {
				Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				while (m.find())
					assertTrue(lang.code + " lacks " + m.group(1), texts.containsKey(m.group(1)));
			}
		}
	}

	@Test
	public void onlyTheFullFactoryDefaultResetsTheCommunication() {
		Params.mbAddr = 7;
		Params.mbBaud = 5;
		Params.RisingEdge[2] = 0;
		Params.filterValue[2] = 5000;
		// Resets input settings, such as RisingEdge back to 1 and filterValue back to 5, but
		// leaves the address at 7; only setFactoryDefault sets the address to 1 and the baud code
		// to 3.
		Params.setSettingFactoryDefault();
		assertEquals(7, Params.mbAddr);
		assertEquals(1, Params.RisingEdge[2]);
		assertEquals(5, Params.filterValue[2]);
		Params.setFactoryDefault();
		assertEquals(1, Params.mbAddr);
		assertEquals(3, Params.mbBaud);
	}
}
