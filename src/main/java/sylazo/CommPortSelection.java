/*
 * Serial port page: lists the port names handed to setSerialPorts in a single-selection list,
 * returns the chosen one from getSelectedComPort, and turns its two buttons into UpdateCommPorts
 * and StartConnManually events for the handler given to setEventHandler. The handler must be set
 * before either button is pressed, because actionPerformed calls it without a null check.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

/**
 * Page listing the serial ports, with a button to list them again and one to connect to the
 * chosen port.
 */
public class CommPortSelection extends JPanel implements ActionListener {
	private EventsInterface ev_handler;
	private JList lstPorts;
	private JButton btnUpdatePorts, btnConnect;

	public CommPortSelection() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		// With no layout manager, each child is placed only by its own setBounds.
		setLayout(null);

		JLabel lblCommPorts = new JLabel(FacileParam.loadLanguage("lblCommPorts"));
		lblCommPorts.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCommPorts.setBounds(187, 60, 400, 14);
		add(lblCommPorts);

		lstPorts = new JList();
		// At most one row can be selected, so getSelectedComPort has a single answer.
		lstPorts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstPorts.setFont(new Font("Tahoma", Font.PLAIN, 14));
		JScrollPane scrPorts = new JScrollPane(lstPorts);
		scrPorts.setBounds(187, 80, 400, 200);
		add(scrPorts);

		btnUpdatePorts = new JButton(FacileParam.loadLanguage("btnUpdatePorts"));
		btnUpdatePorts.addActionListener(this);
		btnUpdatePorts.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnUpdatePorts.setBounds(187, 310, 190, 58);
		add(btnUpdatePorts);

		btnConnect = new JButton(FacileParam.loadLanguage("btnConnect"));
		btnConnect.addActionListener(this);
		btnConnect.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnConnect.setBounds(397, 310, 190, 58);
		add(btnConnect);
	}

	public void setEventHandler(EventsInterface evh) {
		ev_handler = evh;
	}

	/**
	 * Replacing the list data also clears the selection, so after a refresh getSelectedComPort
	 * returns null until the user picks a port again.
	 */
	public void setSerialPorts(String[] ports) {
		lstPorts.setListData(ports);
	}

	/**
	 * The chosen port, or null when none is chosen.
	 */
	public String getSelectedComPort() {
		return (String) lstPorts.getSelectedValue();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the two buttons register this listener, so any source other than btnUpdatePorts is
		// btnConnect.
		if (e.getSource() == btnUpdatePorts)
			ev_handler.executeEvent(EventsEnum.UpdateCommPorts);
		else
			ev_handler.executeEvent(EventsEnum.StartConnManually);
	}
}
