/*
 * Tests of the two modal dialogs: the language dialog reached through mntmChangeLanguage, and
 * EditNum used on its own.
 */
package sylazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DialogsTest {
	/**
	 * Saved when the test object is built, so that stop can restore it after each test.
	 */
	private String userDir = System.getProperty("user.dir");
	private File dir;

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("lang").toFile();
		// getApplicationStartUpPath returns user.dir, so pointing it at a new temporary folder
		// sends the 034.ini write there.
		System.setProperty("user.dir", dir.getPath());
		Ui.start();
	}

	@After
	public void stop() throws Exception {
		System.setProperty("user.dir", userDir);
		Ui.stop();
	}

	@Test
	public void okChangesTheLanguageAndCancelKeepsIt() throws Exception {
		Ui.clickLater("mntmChangeLanguage");
		Ui.answer("msgBoxBtnCancel");
		// Cancel leaves both the selected language and changeLang untouched.
		assertEquals("EN", FacileParam.selectedLang);
		assertFalse(Ui.fth.changeLang);

		Ui.clickLater("mntmChangeLanguage");
		JDialog d = (JDialog) Ui.showing(JDialog.class);
		Ui.edt(() -> Ui.first(d.getContentPane(), JComboBox.class).setSelectedIndex(FacileLangEnum.FacileLangIT.ordinal()));
		Ui.answer("msgBoxBtnOK");
		// OK sets changeLang, which MainThread's loop answers by building a new window; 034.ini
		// must hold exactly the code IT.
		Ui.waitFor(() -> Ui.fth.changeLang);
		assertEquals("IT", FacileParam.selectedLang);
		assertEquals("IT", new String(Files.readAllBytes(new File(dir, "034.ini").toPath())));
		assertFalse(Ui.frame.isDisplayable());
	}

	@Test
	public void editNumTakesOnlyAWholeNumberInRange() throws Exception {
		EditNum f = new EditNum();
		f.setValore(12, 0, 100, false);
		SwingUtilities.invokeLater(() -> f.setVisible(true));
		Ui.showing(EditNum.class);
		JTextField txt = Ui.first(f.getContentPane(), JTextField.class);
		assertEquals("12", txt.getText());
		// "" fails Long.parseLong and 101 is above max; each one shows the error and leaves the
		// dialog open.
		for (String bad : new String[] { "", "101" }) {
			Ui.edt(() -> txt.setText(bad));
			Ui.answer("msgBoxBtnOK");
			assertTrue(bad, f.isShowing());
		}
		// 100 equals max, and the range check is inclusive, so it is accepted.
		Ui.edt(() -> txt.setText("100"));
		Ui.answer("msgBoxBtnOK");
		Ui.waitFor(() -> !f.isShowing());
		assertTrue(f.isOk());
		assertEquals(100, f.getValore());

		EditNum c = new EditNum();
		SwingUtilities.invokeLater(() -> c.setVisible(true));
		Ui.showing(EditNum.class);
		// Cancel returns before any parsing, so the range that c never had set does not matter.
		Ui.answer("msgBoxBtnCancel");
		assertFalse(c.isOk());
	}
}
