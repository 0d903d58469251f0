/*
 * Intro page: a title and a text from the language file, and one button that sends FacileEvCfg to
 * the handler given to setEventHandler.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * First page: the program's name, what it does, and the button that starts the configuration.
 */
public class IntroWnd extends JPanel {
	private EventsInterface ev_handler;

	public IntroWnd() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		// Absolute layout; the labels span the full 774-pixel width, so centre alignment centres
		// their text on the page.
		setLayout(null);

		JLabel lblTitle = new JLabel(FacileParam.loadLanguage("APPNAME"));
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitle.setFont(new Font("Tahoma", Font.BOLD, 36));
		lblTitle.setBounds(0, 100, 774, 50);
		add(lblTitle);

		JLabel lblIntroText = new JLabel(FacileParam.loadLanguage("lblIntroText"));
		lblIntroText.setHorizontalAlignment(SwingConstants.CENTER);
		lblIntroText.setFont(new Font("Tahoma", Font.PLAIN, 16));
		lblIntroText.setBounds(0, 170, 774, 25);
		add(lblIntroText);

		JButton btnConfigure = new JButton(FacileParam.loadLanguage("btnConfigure"));
		// ev_handler is read when the button is clicked, not when the listener is made, so
		// setEventHandler may come after the constructor but must come before the first click.
		btnConfigure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(EventsEnum.FacileEvCfg);
			}
		});
		btnConfigure.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnConfigure.setBounds(262, 260, 250, 58);
		add(btnConfigure);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}
}
