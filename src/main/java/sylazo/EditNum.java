package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal dialog that edits a whole number within min..max. OK takes only such a number; anything
 * else is refused with a message and the dialog stays open.
 */
public class EditNum extends JDialog implements ActionListener {
	private JTextField txtValore;
	private JLabel lblErr;
	private JButton btnOk, btnCancel;
	private boolean ok = false;
	private long valore, min, max;

	public EditNum() {
		setModal(true);
		setResizable(false);
		setTitle(FacileParam.loadLanguage("APPNAME"));
		setSize(500, 190);
		getContentPane().setLayout(null);

		JLabel lblEditNum = new JLabel(FacileParam.loadLanguage("lblEditNum"));
		lblEditNum.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblEditNum.setBounds(20, 15, 450, 14);
		getContentPane().add(lblEditNum);

		// Enter in the field works as OK.
		txtValore = new JTextField();
		txtValore.addActionListener(this);
		txtValore.setHorizontalAlignment(SwingConstants.RIGHT);
		txtValore.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtValore.setBounds(20, 35, 450, 22);
		getContentPane().add(txtValore);

		lblErr = new JLabel("");
		lblErr.setForeground(Color.RED);
		lblErr.setBounds(20, 62, 450, 14);
		getContentPane().add(lblErr);

		btnOk = new JButton(FacileParam.loadLanguage("msgBoxBtnOK"));
		btnOk.addActionListener(this);
		btnOk.setBounds(145, 95, 100, 30);
		getContentPane().add(btnOk);

		btnCancel = new JButton(FacileParam.loadLanguage("msgBoxBtnCancel"));
		btnCancel.addActionListener(this);
		btnCancel.setBounds(255, 95, 100, 30);
		getContentPane().add(btnCancel);
	}

	/**
	 * Puts value in the field and sets the range OK accepts. infinite is taken and not used.
	 */
	public void setValore(long value, long min, long max, boolean infinite) {
		this.min = min;
		this.max = max;
		txtValore.setText(String.valueOf(value));
	}

	public long getValore() {
		return valore;
	}

	public void showCentered(Rectangle r) {
		setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 2);
	}

	/**
	 * True only when the dialog was closed with OK on a valid number.
	 */
	public boolean isOk() {
		return ok;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCancel) {
			ok = false;
			setVisible(false);
			return;
		}
		try {
			long v = Long.parseLong(txtValore.getText().trim());
			if (v >= min && v <= max) {
				valore = v;
				ok = true;
				setVisible(false);
				return;
			}
		} catch (NumberFormatException ex) {
		}
		lblErr.setText(String.format(FacileParam.loadLanguage("msgEditNumInvalid"), min, max));
	}
}
