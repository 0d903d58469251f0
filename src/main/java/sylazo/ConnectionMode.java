package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Page that asks the user to connect the device before going forward to the port selection.
 */
public class ConnectionMode extends JPanel {
	private EventsInterface ev_handler;

	public ConnectionMode() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		JLabel lblConnMode = new JLabel(FacileParam.loadLanguage("lblConnMode"));
		lblConnMode.setHorizontalAlignment(SwingConstants.CENTER);
		lblConnMode.setFont(new Font("Tahoma", Font.BOLD, 16));
		lblConnMode.setBounds(0, 200, 774, 25);
		add(lblConnMode);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}
}
