/*
 * Communication settings page: a spinner for the address and combo boxes for baud rate, parity and
 * stop bits. Each widget's listener copies its value into Params at once, so there is no apply
 * step, and initSettings copies Params back into the widgets. The combo box indices are the stored
 * codes, so Params holds row positions, not baud rates or parity letters.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for the device's Modbus communication settings. As in Settings, every widget writes
 * straight into Params when it changes, and initSettings copies Params back into the widgets.
 */
public class SettingsComm extends JPanel {
	private EventsInterface ev_handler;
	private JSpinner spAddr;
	private JComboBox cbBaud;
	private JComboBox cbParity;
	private JComboBox cbStopbit;

	public SettingsComm() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblAddress = new JLabel(FacileParam.loadLanguage("lblAddress"));
		lblAddress.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblAddress.setBounds(237, 100, 150, 20);
		add(lblAddress);

		// Stepping stops at the bounds 1 and 247.
		spAddr = new JSpinner(new SpinnerNumberModel(1, 1, 247, 1));
		spAddr.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The number model built above holds Integer values, which makes this cast valid.
				Params.mbAddr = (Integer) spAddr.getValue();
			}
		});
		spAddr.setBounds(397, 100, 140, 20);
		add(spAddr);

		JLabel lblBaud = new JLabel(FacileParam.loadLanguage("lblBaud"));
		lblBaud.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblBaud.setBounds(237, 150, 150, 20);
		add(lblBaud);

		// The items follow FacileApp.bauds, so the selected index is the baud code.
		cbBaud = new JComboBox();
		// bauds is walked in index order, so row i shows bauds[i]; for example code 3, the factory
		// default, shows bauds[3].
		for (int b : FacileApp.bauds)
			cbBaud.addItem(String.valueOf(b));
		cbBaud.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// JComboBox also fires action events when the selection is set from code, so
				// initSettings passes through here too and writes back into Params the value it
				// has just read.
				Params.mbBaud = cbBaud.getSelectedIndex();
			}
		});
		cbBaud.setBounds(397, 150, 140, 20);
		add(cbBaud);

		JLabel lblParity = new JLabel(FacileParam.loadLanguage("lblParity"));
		lblParity.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblParity.setBounds(237, 200, 150, 20);
		add(lblParity);

		// Index 0, 1, 2: none, odd, even, the parity codes of the device.
		cbParity = new JComboBox(new String[] { FacileParam.loadLanguage("parityNone"),
				FacileParam.loadLanguage("parityOdd"), FacileParam.loadLanguage("parityEven") });
		cbParity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.mbParity = cbParity.getSelectedIndex();
			}
		});
		cbParity.setBounds(397, 200, 140, 20);
		add(cbParity);

		JLabel lblStopbit = new JLabel(FacileParam.loadLanguage("lblStopbit"));
		lblStopbit.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblStopbit.setBounds(237, 250, 150, 20);
		add(lblStopbit);

		// Index 0 is one stop bit and 1 is two.
		cbStopbit = new JComboBox(new String[] { "1", "2" });
		cbStopbit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.mbStopbit = cbStopbit.getSelectedIndex();
			}
		});
		cbStopbit.setBounds(397, 250, 140, 20);
		add(cbStopbit);

		// This is called after all listeners are attached, so the widgets start from the current
		// Params; any listeners it triggers only write those same values back.
		initSettings();
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * Copies Params into the widgets.
	 */
	public void initSettings() {
		spAddr.setValue(Params.mbAddr);
		// mbBaud must be a valid row of bauds, from 0 to bauds.length-1; JComboBox throws
		// IllegalArgumentException for anything else, as it does for a parity outside 0..2 or a
		// stop-bit code outside 0..1.
		cbBaud.setSelectedIndex(Params.mbBaud);
		cbParity.setSelectedIndex(Params.mbParity);
		cbStopbit.setSelectedIndex(Params.mbStopbit);
	}
}
