/*
 * Menu shown after the connection choice: its four buttons are sent to the handler from
 * setEventHandler as FacileEvTest, FacileEvCfgDefault, FacileEvLoadDev and FacileEvLoadFile.
 * setOffline disables the two that need a device. The handler must be set before a click, and the
 * offline flag changes only which buttons are enabled.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Menu shown after connecting or choosing offline: measurement, a new configuration from the
 * factory defaults, the configuration read from the device or loaded from a file.
 */
public class MenuTest extends JPanel implements ActionListener {
	private EventsInterface ev_handler;
	/**
	 * These are fields, not locals, so that actionPerformed can compare the event source against
	 * them.
	 */
	private JButton btnTest, btnCfgDefault, btnLoadDev, btnLoadFile;

	public MenuTest() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		btnTest = new JButton(FacileParam.loadLanguage("btnTest"));
		btnTest.addActionListener(this);
		btnTest.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnTest.setBounds(162, 70, 450, 58);
		add(btnTest);

		btnCfgDefault = new JButton(FacileParam.loadLanguage("btnCfgDefault"));
		btnCfgDefault.addActionListener(this);
		btnCfgDefault.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnCfgDefault.setBounds(162, 160, 450, 58);
		add(btnCfgDefault);

		btnLoadDev = new JButton(FacileParam.loadLanguage("btnLoadDev"));
		btnLoadDev.addActionListener(this);
		btnLoadDev.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnLoadDev.setBounds(162, 250, 450, 58);
		add(btnLoadDev);

		btnLoadFile = new JButton(FacileParam.loadLanguage("btnLoadFile"));
		btnLoadFile.addActionListener(this);
		btnLoadFile.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnLoadFile.setBounds(162, 340, 450, 58);
		add(btnLoadFile);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * Offline, the choices that need the device are disabled.
	 */
	public void setOffline(boolean offline) {
		// btnCfgDefault and btnLoadFile stay enabled offline; calling setOffline(false) re-enables
		// the other two after an earlier offline visit.
		btnTest.setEnabled(!offline);
		btnLoadDev.setEnabled(!offline);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The checks run in order, and only these four buttons listen, so the final else is
		// btnLoadFile.
		if (e.getSource() == btnTest)
			ev_handler.executeEvent(EventsEnum.FacileEvTest);
		else if (e.getSource() == btnCfgDefault)
			ev_handler.executeEvent(EventsEnum.FacileEvCfgDefault);
		else if (e.getSource() == btnLoadDev)
			ev_handler.executeEvent(EventsEnum.FacileEvLoadDev);
		else
			ev_handler.executeEvent(EventsEnum.FacileEvLoadFile);
	}
}
