/*
 * End-of-configuration menu: its three buttons are sent as FacileEvSaveFile, FacileEvSendDev and
 * FacileEvGoCfgStart to the handler from setEventHandler, and setOffline greys out sending. The
 * handler must be set before a click.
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
 * Menu at the end of the configuration: save it to a file, send it to the device, or go back to
 * the configuration menu.
 */
public class MenuSaveSend extends JPanel implements ActionListener {
	private EventsInterface ev_handler;
	/**
	 * These are kept as fields so that actionPerformed can tell the event sources apart by
	 * identity.
	 */
	private JButton btnSaveFile, btnSendDev, btnGoCfgStart;

	public MenuSaveSend() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		btnSaveFile = new JButton(FacileParam.loadLanguage("btnSaveFile"));
		btnSaveFile.addActionListener(this);
		btnSaveFile.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnSaveFile.setBounds(162, 100, 450, 58);
		add(btnSaveFile);

		btnSendDev = new JButton(FacileParam.loadLanguage("btnSendDev"));
		btnSendDev.addActionListener(this);
		btnSendDev.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnSendDev.setBounds(162, 190, 450, 58);
		add(btnSendDev);

		btnGoCfgStart = new JButton(FacileParam.loadLanguage("btnGoCfgStart"));
		btnGoCfgStart.addActionListener(this);
		btnGoCfgStart.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnGoCfgStart.setBounds(162, 280, 450, 58);
		add(btnGoCfgStart);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * Offline, sending to the device is disabled.
	 */
	public void setOffline(boolean offline) {
		// Only the send button depends on the mode; save and back stay enabled either way. A
		// disabled button fires no action, so FacileEvSendDev cannot be sent from here while
		// offline.
		btnSendDev.setEnabled(!offline);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The three buttons are the only sources, so the last branch is btnGoCfgStart.
		if (e.getSource() == btnSaveFile)
			ev_handler.executeEvent(EventsEnum.FacileEvSaveFile);
		else if (e.getSource() == btnSendDev)
			ev_handler.executeEvent(EventsEnum.FacileEvSendDev);
		else
			ev_handler.executeEvent(EventsEnum.FacileEvGoCfgStart);
	}
}
