/*
 * End-to-end tests of the device path: each test builds a Ui.Device from "address=value" register
 * strings and goes through the intro, connection type and port pages. The tests then check the
 * window title, Params after btnLoadDev, the error dialogs after refused writes, and the fields
 * and coloured boxes of the measurement page.
 */
package sylazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DeviceTest {
	/**
	 * This is reassigned when a test swaps devices, so stop closes whichever device is current.
	 */
	private Ui.Device dev;

	@After
	public void stop() throws Exception {
		Ui.click("btnHome");
		Ui.stop();
		dev.close();
	}

	/** Starts the stand-in and the program, and connects to it as a user does. */
	private void connect(String... regs) throws Exception {
		// dev is created first because reconnect reads dev.port.
		dev = new Ui.Device(regs);
		Ui.start();
		Ui.click("btnAvanti");
		reconnect();
	}

	/** From the connection type page, connects to the stand-in's port. */
	private void reconnect() throws Exception {
		Ui.click("btnUSB");
		Ui.click("btnAvanti");
		JList ports = Ui.first(Ui.frame.getContentPane(), JList.class);
		Ui.edt(() -> {
			// Filling the page's list with dev.port and selecting row 0 makes getSelectedComPort
			// return that port, whatever ports the machine itself has.
			ports.setListData(new String[] { dev.port });
			ports.setSelectedIndex(0);
		});
		// Each caller follows this with Ui.answer or Ui.showing for the dialog that the connection
		// attempt brings up.
		Ui.clickLater("btnConnect");
	}

	/** The coloured boxes of the group titled key on the measurement page, in order. */
	private Component[] boxes(String key) {
		Container group = Ui.find(Ui.frame.getContentPane(), JLabel.class, key).getParent();
		// Only JPanel children count, kept in the container's component order, so index 1 is the
		// group's second box.
		return java.util.Arrays.stream(group.getComponents()).filter(c -> c instanceof JPanel).toArray(Component[]::new);
	}

	@Test
	public void connectsReadsAndSendsTheConfiguration() throws Exception {
		connect("0x4E=0x05", "0x4F=50", "0x5C=0x4000");
		Ui.answer("btnContinue");
		assertTrue(Ui.frame.getTitle().contains("FW: 1.2.0"));
		assertTrue(Ui.frame.getTitle().endsWith("34"));

		// btnLoadDev copies the device's configuration into Params, and the asserts below read
		// Params directly.
		Ui.click("btnLoadDev");
		assertEquals(1, Params.mbAddr);
		assertEquals(1, Params.FLedge[2]);
		assertEquals(0, Params.FLedge[1]);
		assertEquals(50, Params.filterValue[0]);
		assertEquals(1, Params.nonVolatileTot);

		Ui.click("btnAvanti");
		Ui.click("btnAvanti");
		// Params is changed directly, not through the widgets, so the send must take its values
		// from Params for the later read to return them.
		Params.FLedge[1] = 1;
		Params.filterValue[7] = 5000;
		Ui.clickLater("btnSendDev");
		Ui.answer("btnContinue");

		// Connected again, the configuration read back is the one sent.
		Ui.click("btnHome");
		// Resetting to factory defaults first means the values asserted after the second
		// btnLoadDev can only have come from the device.
		Params.setFactoryDefault();
		Ui.click("btnConfigure");
		reconnect();
		Ui.answer("btnContinue");
		Ui.click("btnLoadDev");
		assertEquals(1, Params.FLedge[1]);
		assertEquals(1, Params.FLedge[2]);
		assertEquals(5000, Params.filterValue[7]);
	}

	/** From the configuration menu, sends the factory defaults and expects the error. */
	private void sendRefused() throws Exception {
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		Ui.click("btnAvanti");
		Ui.clickLater("btnSendDev");
		// The error dialog must carry the setConfErr label.
		JDialog d = (JDialog) Ui.showing(JDialog.class);
		assertNotNull(Ui.find(d.getRootPane(), JLabel.class, "setConfErr"));
		Ui.answer("btnContinue");
	}

	@Test
	public void registersTheDeviceRefusesAreErrors() throws Exception {
		// Filter register 0x50 is missing: the read of the configuration fails, and so does the
		// send, though the non-volatile write after the filters is accepted.
		connect("0x50=x");
		Ui.answer("btnContinue");
		Ui.click("btnLoadDev");
		sendRefused();

		// The device refuses the command word that applies the configuration.
		Ui.click("btnHome");
		// The first device is closed before the second opens, and stop later closes the second.
		dev.close();
		dev = new Ui.Device("0x78=x");
		Ui.click("btnConfigure");
		reconnect();
		Ui.answer("btnContinue");
		sendRefused();
	}

	@Test
	public void measurementShowsTheDeviceAndSwitchesItsBits() throws Exception {
		connect("0x0E=0x5678", "0x0F=0x1234", "3=0x01", "2=0x80", "0x7B=912", "0x7C=1231", "0x7D=2024");
		Ui.answer("btnContinue");
		Ui.click("btnTest");
		JTextField tot1 = Ui.first(Ui.frame.getContentPane(), JTextField.class);
		// 0x0F=0x1234 and 0x0E=0x5678, joined high word first, give 0x12345678, which is
		// 305419896.
		Ui.waitFor(() -> "305419896".equals(tot1.getText()));
		// The label text is searched only among the direct children of the Measurement panel that
		// holds tot1.
		Container page = SwingUtilities.getAncestorOfClass(Measurement.class, tot1);
		Ui.waitFor(() -> java.util.Arrays.stream(page.getComponents())
				.anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("File TAR:202412310912")));
		// The component 15 pixels to the left of the field's left edge is expected to be green.
		assertEquals(Color.green, tot1.getParent().getComponentAt(tot1.getX() - 15, tot1.getY() + 5).getBackground());

		Component ou2 = boxes("lblOverFlowUnderflow")[1];
		// Clicking the second over/underflow box is expected to turn it red.
		Ui.mouseClick(ou2);
		Ui.waitFor(() -> ou2.getBackground().equals(Color.red));

		Component out2 = boxes("lblManualOnoff")[1];
		assertEquals(Color.white, out2.getBackground());
		// Two clicks on the second manual output box turn it green and then white again.
		Ui.mouseClick(out2);
		Ui.waitFor(() -> out2.getBackground().equals(Color.green));
		Ui.mouseClick(out2);
		Ui.waitFor(() -> out2.getBackground().equals(Color.white));

		Ui.mouseClick(tot1);
		// Clicking tot1 opens an EditNum holding the field's current value; after OK with 4242,
		// the field must show 4242.
		JDialog edit = (JDialog) Ui.showing(EditNum.class);
		assertEquals("305419896", Ui.first(edit.getContentPane(), JTextField.class).getText());
		Ui.edt(() -> Ui.first(edit.getContentPane(), JTextField.class).setText("4242"));
		Ui.answer("msgBoxBtnOK");
		Ui.waitFor(() -> "4242".equals(tot1.getText()));
	}

	@Test
	public void anotherDeviceOrNoneIsRefused() throws Exception {
		// Register 0 is set to 0x23: the connection dialog must carry msgBoxConnErrorText, and no
		// firmware may appear in the title.
		connect("0=0x23");
		JDialog d = (JDialog) Ui.showing(JDialog.class);
		assertNotNull(Ui.find(d.getRootPane(), JLabel.class, "msgBoxConnErrorText"));
		Ui.answer("btnContinue");
		assertFalse(Ui.frame.getTitle().contains("FW"));

		dev.close();
		// btnConnect is pressed again without reconnect and with dev closed, and the dialog must
		// now carry msgBoxNoConn.
		Ui.clickLater("btnConnect");
		d = (JDialog) Ui.showing(JDialog.class);
		assertNotNull(Ui.find(d.getRootPane(), JLabel.class, "msgBoxNoConn"));
		Ui.answer("btnContinue");
	}
}
