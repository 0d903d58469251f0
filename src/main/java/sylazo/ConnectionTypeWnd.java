/*
 * Connection type page: each of its two buttons is sent to the handler given to setEventHandler,
 * as FacileEvOffline or FacileEvUSB, and that handler must be set before the first click.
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
 * Page where the user chooses to work offline or to connect to the device on a serial/USB port.
 */
public class ConnectionTypeWnd extends JPanel implements ActionListener {
	private EventsInterface ev_handler;
	private JButton btnOffline, btnUSB;

	public ConnectionTypeWnd() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		// Absolute layout, so the buttons keep the positions set by setBounds.
		setLayout(null);

		btnOffline = new JButton(FacileParam.loadLanguage("btnOffline"));
		btnOffline.addActionListener(this);
		btnOffline.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnOffline.setBounds(162, 140, 450, 58);
		add(btnOffline);

		btnUSB = new JButton(FacileParam.loadLanguage("btnUSB"));
		btnUSB.addActionListener(this);
		btnUSB.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnUSB.setBounds(162, 240, 450, 58);
		add(btnUSB);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only btnOffline and btnUSB have this listener, so any source other than btnOffline means
		// the USB choice.
		if (e.getSource() == btnOffline)
			ev_handler.executeEvent(EventsEnum.FacileEvOffline);
		else
			ev_handler.executeEvent(EventsEnum.FacileEvUSB);
	}
}
