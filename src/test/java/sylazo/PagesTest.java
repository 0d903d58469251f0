/*
 * Offline tests of the wizard: navigation with btnAvanti, btnIndietro and btnHome, the settings
 * pages writing into Params, a configuration saved to a file and loaded back, and loadCfg on a
 * file that lacks keys.
 */
package sylazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PagesTest {

	@Before
	public void start() throws Exception {
		Ui.start();
	}

	@After
	public void stop() throws Exception {
		Ui.stop();
	}

	private boolean enabled(String key) {
		// This searches the root pane, not just the content pane, for the button and reports
		// whether it is enabled.
		return Ui.find(Ui.frame.getRootPane(), JButton.class, key).isEnabled();
	}

	/** Picks file in the file chooser the last click opened. */
	private void choose(File file) throws Exception {
		JFileChooser fc = Ui.first(Ui.showing(javax.swing.JDialog.class), JFileChooser.class);
		Ui.edt(() -> {
			fc.setSelectedFile(file);
			// approveSelection acts as the approve button would and closes the chooser with the
			// file set just before.
			fc.approveSelection();
		});
	}

	@Test
	public void offlineConfigurationIsSavedAndLoadedBack() throws Exception {
		Ui.click("btnAvanti");
		Ui.click("btnOffline");
		// Offline, MenuTest.setOffline has disabled the two buttons that need a device.
		assertFalse(enabled("btnTest"));
		assertFalse(enabled("btnLoadDev"));
		Ui.click("btnCfgDefault");

		JSpinner addr = Ui.first(Ui.frame.getContentPane(), JSpinner.class);
		Ui.edt(() -> {
			addr.setValue(9);
			((JComboBox) Ui.find(Ui.frame.getContentPane(), JLabel.class, "lblBaud").getParent().getComponent(3))
					.setSelectedIndex(5);
		});
		assertEquals(9, Params.mbAddr);
		assertEquals(5, Params.mbBaud);

		Ui.click("btnAvanti");
		JCheckBox falling = Ui.find(Ui.frame.getContentPane(), JCheckBox.class, "chFR0");
		JComboBox filter = Ui.first(Ui.frame.getContentPane(), JComboBox.class);
		Ui.edt(() -> {
			falling.doClick();
			filter.setSelectedIndex(3);
		});
		assertEquals(50, Params.filterValue[1]);
		Ui.click("chNonVolatileTot");
		Ui.click("btnAvanti");
		// MenuSaveSend.setOffline greys out sending while offline.
		assertFalse(enabled("btnSendDev"));

		File file = new File(Files.createTempDirectory("cfg").toFile(), "cfg");
		Ui.clickLater("btnSaveFile");
		choose(file);
		// The saved file gets .TXT appended to the chosen name.
		File saved = new File(file.getPath() + ".TXT");
		Ui.waitFor(saved::exists);

		// Resetting Params before loading means the asserted values can only come from the file.
		Params.setFactoryDefault();
		Ui.click("btnHome");
		Ui.click("btnConfigure");
		Ui.click("btnOffline");
		Ui.clickLater("btnLoadFile");
		choose(saved);
		// Loading ends on the page that holds btnFactoryDefault; waiting for it keeps the test
		// from reading Params too early.
		Ui.waitFor(() -> Ui.find(Ui.frame.getContentPane(), JButton.class, "btnFactoryDefault") != null);
		assertEquals(5, Params.mbBaud);
		assertEquals(1, Params.nonVolatileTot);
		assertTrue(Ui.find(Ui.frame.getContentPane(), JCheckBox.class, "chNonVolatileTot").isSelected());
		assertEquals(1, Params.FLedge[0]);
		assertEquals("100 Hz", filter.getSelectedItem().toString());

		// Factory default resets FLedge to 0 and unchecks the non-volatile box, since
		// setSettingFactoryDefault sets nonVolatileTot to 0.
		Ui.click("btnFactoryDefault");
		assertEquals(0, Params.FLedge[0]);
		assertFalse(Ui.find(Ui.frame.getContentPane(), JCheckBox.class, "chNonVolatileTot").isSelected());
	}

	@Test
	public void backAndHomeLeadWhereTheWizardSays() throws Exception {
		Ui.click("btnAvanti");
		Ui.click("btnUSB");
		Ui.click("btnAvanti");
		assertNotNull(Ui.find(Ui.frame.getContentPane(), JButton.class, "btnConnect"));
		// Back from the port page goes to ConnectionMode, and back again returns to the connection
		// type page.
		Ui.click("btnIndietro");
		assertNotNull(Ui.find(Ui.frame.getContentPane(), JLabel.class, "lblConnMode"));
		Ui.click("btnIndietro");
		Ui.click("btnOffline");
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		// Back from the settings page returns to SettingsComm, and two more backs reach the
		// connection type page that holds btnUSB.
		Ui.click("btnIndietro");
		assertNotNull(Ui.find(Ui.frame.getContentPane(), JLabel.class, "lblAddress"));
		Ui.click("btnIndietro");
		Ui.click("btnIndietro");
		assertNotNull(Ui.find(Ui.frame.getContentPane(), JButton.class, "btnUSB"));
		Ui.click("btnHome");
		assertNotNull(Ui.find(Ui.frame.getContentPane(), JButton.class, "btnConfigure"));
	}

	@Test
	public void aFileLackingAKeyIsRefused() throws Exception {
		File file = File.createTempFile("cfg", ".TXT");
		Files.write(file.toPath(), "MBBaudrate=4\nF00=1\n".getBytes());
		// loadCfg returns false for the missing keys, yet the two keys that are present are
		// already in Params, so a refused file still changes Params.
		assertFalse(Ui.fapp.loadCfg(file.getPath()));
		assertEquals(4, Params.mbBaud);
		assertEquals(1, Params.FLedge[0]);
	}
}
