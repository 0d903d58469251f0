/*
 * Language dialog: a combo box whose rows follow FacileLangEnum order, and OK and Cancel buttons
 * that both hide the dialog and record in ok which one closed it. Because the dialog is modal,
 * setVisible(true) returns only once a button hides it. isOk then tells which button it was, and
 * getLang maps the selected row back to the enum by its position.
 */
package sylazo;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Modal dialog that lets the user choose the language of the program.
 */
public class FacileLangEN extends JDialog implements ActionListener {
	private JComboBox cbLang;
	private JButton btnOk, btnCancel;
	private boolean ok = false;

	public FacileLangEN() {
		setModal(true);
		setResizable(false);
		setTitle(FacileParam.loadLanguage("mntmChangeLanguage"));
		setSize(320, 170);
		getContentPane().setLayout(null);

		JLabel lblLanguage = new JLabel(FacileParam.loadLanguage("lblLanguage"));
		lblLanguage.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblLanguage.setBounds(20, 15, 270, 14);
		getContentPane().add(lblLanguage);

		// The items follow FacileLangEnum, with the current language selected.
		cbLang = new JComboBox();
		for (FacileLangEnum l : FacileLangEnum.values()) {
			cbLang.addItem(FacileParam.loadLanguage(l.name()));
			// If selectedLang is null or matches no code, no row is picked here and the combo box
			// keeps its first row, FacileLangEN.
			if (l.code.equals(FacileParam.selectedLang))
				cbLang.setSelectedIndex(l.ordinal());
		}
		cbLang.setBounds(20, 35, 270, 22);
		getContentPane().add(cbLang);

		btnOk = new JButton(FacileParam.loadLanguage("msgBoxBtnOK"));
		btnOk.addActionListener(this);
		btnOk.setBounds(50, 80, 100, 30);
		getContentPane().add(btnOk);

		btnCancel = new JButton(FacileParam.loadLanguage("msgBoxBtnCancel"));
		btnCancel.addActionListener(this);
		btnCancel.setBounds(160, 80, 100, 30);
		getContentPane().add(btnCancel);
	}

	public void showCentered(Rectangle r) {
		setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 2);
	}

	/**
	 * True only when the dialog was closed with OK.
	 */
	public boolean isOk() {
		return ok;
	}

	public FacileLangEnum getLang() {
		// The row index equals the ordinal only because the rows were added in values() order;
		// adding rows in any other order would break this lookup.
		return FacileLangEnum.values()[cbLang.getSelectedIndex()];
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel gives false; closing the window from its frame never reaches this method and
		// leaves ok unchanged.
		ok = (e.getSource() == btnOk);
		setVisible(false);
	}
}
