/*
 * Builds a fixed-layout Swing panel for eight digital inputs, each with two edge checkboxes and a
 * filter combo box, plus one checkbox for the non-volatile total flag and a factory-default
 * button. Each of these widgets writes straight into static arrays and fields of Params from its
 * listener. Params therefore holds the live settings, and the panel keeps no copy of its own.
 * initSettings works the other way, reading Params into the widgets; it runs at the end of the
 * constructor, after either reset, and from defaultPage. The filter boxes show labelled
 * FilterValue items and store only their int value.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends JPanel so a host window can embed it directly; the host passes in its event handler
 * through setEventHandler.
 */
public class Settings extends JPanel {
	FacileParam fp = null;
	private FacileParam fpp;
	private FacileParam fp1;
	/**
	 * Set by setEventHandler and kept per instance, unlike the settings themselves, which live in
	 * static Params state.
	 */
	private EventsInterface ev_handler;	
	private JCheckBox chFR0;
	private JCheckBox chFR1;
	private JCheckBox chFR2;
	private JCheckBox chFR3;
	private JCheckBox chFR4;
	private JCheckBox chFR5;
	private JCheckBox chFR6;
	private JCheckBox chFR7;
	private JCheckBox chRISING1;
	private JCheckBox chRISING2;
	private JCheckBox chRISING3;
	private JCheckBox chRISING4;
	private JCheckBox chRISING5;
	private JCheckBox chRISING6;
	private JCheckBox chRISING7;
	private JCheckBox chNonVolatileTot;
	private JCheckBox chNonVolatileDout;
	private JComboBox cbFilter0;
	private JComboBox cbFilter1;
	private JComboBox cbFilter2;
	private JComboBox cbFilter3;
	private JComboBox cbFilter4;
	private JComboBox cbFilter5;
	private JComboBox cbFilter6;
	private JComboBox cbFilter7;
	private JComboBox cbFilter8;
	private JComboBox cbFilter9;
	private JComboBox cbFilter10;
	private JComboBox cbFilter11;
	private JSpinner spTH0;
	private JSpinner spTH1;
	private JSpinner spTH2;
	private JSpinner spTH3;
	private JSpinner spTH4;
	private JSpinner spTH5;
	private JSpinner spTH6;
	private JSpinner spTH7;
	private JSpinner spTH8;
	private JSpinner spTH9;
	private JSpinner spTH10;
	private JSpinner spTH11;
	
	/**
	 * Shared item list for all eight filter combo boxes, filled in the constructor before any box
	 * is built. Each box therefore shows the same six entries in the same order, and a given index
	 * means the same FilterValue in every box.
	 */
	Vector vectFilter = null;
	private JLabel lblDin;
	private JLabel lblDin_1;
	private JLabel lblDin_2;
	private JLabel lblDin_6;
	private JLabel lblDin_7;
	private JLabel lblDin_8;
	private JLabel lblDin_3;
	private JLabel lblDin_4;
	private JLabel lblDin_5;
	private JLabel lblDin_9;
	private JLabel lblDin_10;
	private JLabel lblDin_11;
	private JLabel lblThreshold_9;
	private JLabel lblThreshold_10;
	private JLabel lblThreshold_11;
	private JLabel lblThreshold_8;
	private JCheckBox chRISING0;
	private JCheckBox chckbxDoutInitState1;
	private JCheckBox chckbxDoutInitState2;
	private JCheckBox chckbxDoutInitState3;
	private JCheckBox chckbxDoutInitState4;
	
	/**
	 * Create the panel.
	 */
	public Settings() {

		// With the null layout set just below, these bounds and every child's setBounds call fix
		// the geometry; nothing is resized or laid out automatically.
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		// popola il vector coi valori per costruire la combobox
		vectFilter = new Vector();
		// Each entry pairs the text shown in the box with the int written to Params.filterValue.
		// setSelectedValue searches by that int, so each value must stay unique or a later
		// duplicate could never be reselected.
		vectFilter.addElement(new FilterValue("10000 Hz",    0));
		vectFilter.addElement(new FilterValue("5000 Hz",     1));
		vectFilter.addElement(new FilterValue("1000 Hz",     5));
		vectFilter.addElement(new FilterValue("100 Hz",     50));
		vectFilter.addElement(new FilterValue("10 Hz",     500));
		vectFilter.addElement(new FilterValue("1 Hz",     5000));
		
		// First group holds inputs 1 to 3 (array slots 0 to 2); the second and third groups below
		// hold inputs 4 to 6 and 7 to 8, at matching offsets inside their own panels.
		JPanel pnlOUT1 = new JPanel();
		pnlOUT1.setBounds(46, 41, 318, 155);
		add(pnlOUT1);
		pnlOUT1.setLayout(null);

		// input 1
		chFR0 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		// Mirrors the box into Params.FLedge[0] as 1 or 0 on every selection change. That includes
		// changes made by initSettings, which simply write back the value just read.
		chFR0.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR0.isSelected())
					Params.FLedge[0] = 1;
				else
					Params.FLedge[0] = 0;

			}
		});
		chFR0.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR0.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {

			}
		});
		chFR0.setBounds(42, 35, 84, 23);
		pnlOUT1.add(chFR0);


		// input 2
		chFR1 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		// Same pattern as chFR0; the slot number inside the listener, not the field name, decides
		// which input is configured.
		chFR1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR1.isSelected())
					Params.FLedge[1] = 1;
				else
					Params.FLedge[1] = 0;

			}
		});
		chFR1.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR1.setBounds(42, 86, 84, 20);
		pnlOUT1.add(chFR1);

		// Starting at index -1 leaves the box empty until initSettings selects the stored value.
		cbFilter1 = new JComboBox(vectFilter);
		cbFilter1.setBounds(218, 78, 90, 20);
		cbFilter1.setSelectedIndex(-1);
		pnlOUT1.add(cbFilter1);

		// Attached after the -1 reset, so that reset never reaches it; attached first,
		// getSelectedItem would return null and item.getValue() would throw. Later selections,
		// from the user or from setSelectedValue, store the chosen item's int, e.g. picking "100
		// Hz" stores 50.
		cbFilter1.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[1] = item.getValue();

			}
		});

		// input 3
		chFR2 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR2.isSelected())
					Params.FLedge[2] = 1;
				else
					Params.FLedge[2] = 0;

			}
		});
		chFR2.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR2.setBounds(42, 128, 84, 20);
		pnlOUT1.add(chFR2);

		cbFilter2 = new JComboBox(vectFilter);
		cbFilter2.setBounds(218, 124, 90, 20);
		cbFilter2.setSelectedIndex(-1);
		pnlOUT1.add(cbFilter2);

		cbFilter2.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[2] = item.getValue();

			}
		});


		// This box is added to its panel before the index is reset, and its listener is attached
		// much further down. The reset still happens before the listener exists, so no null item
		// reaches it.
		cbFilter0 = new JComboBox(vectFilter);
		cbFilter0.setBounds(215, 32, 93, 20);
		pnlOUT1.add(cbFilter0);		
		cbFilter0.setSelectedIndex(-1);
				
		lblDin = new JLabel("Din1");
		lblDin.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin.setBounds(7, 35, 46, 14);
		pnlOUT1.add(lblDin);
		
		lblDin_1 = new JLabel("Din2");
		lblDin_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_1.setBounds(7, 81, 46, 14);
		pnlOUT1.add(lblDin_1);
		
		lblDin_2 = new JLabel("Din3");
		lblDin_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_2.setBounds(7, 127, 46, 14);
		pnlOUT1.add(lblDin_2);
		
		JLabel lblFilter = new JLabel(FacileParam.loadLanguage("lblFilter1"));
		lblFilter.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter.setBounds(218, 14, 90, 14);
		pnlOUT1.add(lblFilter);
		
		JLabel lblFilter_1 = new JLabel(FacileParam.loadLanguage("lblFilter2"));
		lblFilter_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_1.setBounds(218, 63, 90, 14);
		pnlOUT1.add(lblFilter_1);
		
		JLabel lblFilter_2 = new JLabel(FacileParam.loadLanguage("lblFilter3"));
		lblFilter_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_2.setBounds(218, 109, 90, 14);
		pnlOUT1.add(lblFilter_2);
		
		// All eight rising checkboxes share the caption key chRISING0, as all falling ones share
		// chFR0; only position and the Din label tell the inputs apart.
		chRISING1 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING1.isSelected())
					Params.RisingEdge[1] = 1;
				else
					Params.RisingEdge[1] = 0;
			}
		});
		chRISING1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
			}
		});
		chRISING1.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING1.setBounds(42, 65, 84, 23);
		pnlOUT1.add(chRISING1);
		
		chRISING2 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING2.isSelected())
					Params.RisingEdge[2] = 1;
				else
					Params.RisingEdge[2] = 0;
			}
		});
		chRISING2.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING2.setBounds(42, 109, 84, 23);
		pnlOUT1.add(chRISING2);
		
		chRISING0 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING0.setFont(new Font("Tahoma", Font.PLAIN, 9));
		// Writes slot 0, the first input, even though this box is created after those for inputs 2
		// and 3.
		chRISING0.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING0.isSelected())
					Params.RisingEdge[0] = 1;
				else
					Params.RisingEdge[0] = 0;
			}
		});
		chRISING0.setBounds(42, 15, 84, 23);
		pnlOUT1.add(chRISING0);
		
		// Attached well after cbFilter0's -1 reset, so, as with the other boxes, no null selection
		// reaches the cast.
		cbFilter0.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[0] = item.getValue();

			}
		});

		// Second group: inputs 4 to 6, written to array slots 3 to 5.
		JPanel pnlOUT2 = new JPanel();
		pnlOUT2.setLayout(null);
		pnlOUT2.setBounds(46, 207, 318, 155);
		add(pnlOUT2);

		// input 4
		chFR3 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR3.isSelected())
					Params.FLedge[3] = 1;
				else
					Params.FLedge[3] = 0;

			}
		});

		chFR3.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR3.setBounds(42, 35, 84, 23);
		pnlOUT2.add(chFR3);	

		cbFilter3 = new JComboBox(vectFilter);
		cbFilter3.setBounds(218, 34, 90, 20);
		cbFilter3.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter3);

		cbFilter3.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[3] = item.getValue();

			}
		});

		// input 5
		chFR4 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR4.isSelected())
					Params.FLedge[4] = 1;
				else
					Params.FLedge[4] = 0;

			}
		});
		chFR4.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR4.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR4.setBounds(42, 86, 84, 20);
		pnlOUT2.add(chFR4);

		cbFilter4 = new JComboBox(vectFilter);
		cbFilter4.setBounds(218, 80, 90, 20);
		cbFilter4.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter4);

		cbFilter4.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[4] = item.getValue();

			}
		});

		// input 6
		chFR5 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR5.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR5.isSelected())
					Params.FLedge[5] = 1;
				else
					Params.FLedge[5] = 0;

			}
		});
		chFR5.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR5.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR5.setBounds(42, 128, 84, 20);
		pnlOUT2.add(chFR5);	

		cbFilter5 = new JComboBox(vectFilter);
		cbFilter5.setBounds(218, 124, 90, 20);
		cbFilter5.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter5);
		
		lblDin_3 = new JLabel("Din4");
		lblDin_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_3.setBounds(7, 37, 46, 14);
		pnlOUT2.add(lblDin_3);
		
		lblDin_4 = new JLabel("Din5");
		lblDin_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_4.setBounds(7, 83, 46, 14);
		pnlOUT2.add(lblDin_4);
		
		lblDin_5 = new JLabel("Din6");
		lblDin_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_5.setBounds(7, 127, 46, 14);
		pnlOUT2.add(lblDin_5);
		
		JLabel lblFilter_3 = new JLabel(FacileParam.loadLanguage("lblFilter4"));
		lblFilter_3.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_3.setBounds(218, 15, 90, 14);
		pnlOUT2.add(lblFilter_3);
		
		JLabel lblFilter_4 = new JLabel(FacileParam.loadLanguage("lblFilter5"));
		lblFilter_4.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_4.setBounds(218, 63, 90, 14);
		pnlOUT2.add(lblFilter_4);
		
		JLabel lblFilter_5 = new JLabel(FacileParam.loadLanguage("lblFilter6"));
		lblFilter_5.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_5.setBounds(218, 107, 90, 14);
		pnlOUT2.add(lblFilter_5);
		
		chRISING3 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING3.isSelected())
					Params.RisingEdge[3] = 1;
				else
					Params.RisingEdge[3] = 0;
			}
		});
		chRISING3.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING3.setBounds(42, 15, 84, 23);
		pnlOUT2.add(chRISING3);
		
		chRISING4 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING4.isSelected())
					Params.RisingEdge[4] = 1;
				else
					Params.RisingEdge[4] = 0;
			}
		});
		chRISING4.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING4.setBounds(42, 65, 84, 23);
		pnlOUT2.add(chRISING4);
		
		chRISING5 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING5.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING5.isSelected())
					Params.RisingEdge[5] = 1;
				else
					Params.RisingEdge[5] = 0;
			}
		});
		chRISING5.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING5.setBounds(42, 109, 84, 23);
		pnlOUT2.add(chRISING5);

		// Attached only after this group's labels and rising checkboxes are built; the box's
		// earlier -1 reset therefore cannot trigger it.
		cbFilter5.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[5] = item.getValue();

			}
		});

		// Third group sits to the right of the first and holds only inputs 7 and 8, slots 6 and 7.
		JPanel pnlOUT3 = new JPanel();
		pnlOUT3.setLayout(null);
		pnlOUT3.setBounds(394, 41, 318, 155);
		add(pnlOUT3);

		// input 7
		chFR6 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR6.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR6.isSelected())
					Params.FLedge[6] = 1;
				else
					Params.FLedge[6] = 0;

			}
		});

		chFR6.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR6.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR6.setBounds(42, 35, 84, 23);
		pnlOUT3.add(chFR6);	

		cbFilter6 = new JComboBox(vectFilter);
		cbFilter6.setBounds(218, 34, 90, 20);
		cbFilter6.setSelectedIndex(-1);
		pnlOUT3.add(cbFilter6);

		cbFilter6.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[6] = item.getValue();

			}
		});

		// input 8
		chFR7 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR7.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chFR7.isSelected())
					Params.FLedge[7] = 1;
				else
					Params.FLedge[7] = 0;

			}
		});
		chFR7.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR7.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
			}
		});
		chFR7.setBounds(42, 86, 84, 20);
		pnlOUT3.add(chFR7);

		cbFilter7 = new JComboBox(vectFilter);
		cbFilter7.setBounds(218, 80, 90, 20);
		cbFilter7.setSelectedIndex(-1);
		pnlOUT3.add(cbFilter7);

		cbFilter7.addActionListener( new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JComboBox comboBox = (JComboBox)e.getSource();
				FilterValue item = (FilterValue)comboBox.getSelectedItem();
				Params.filterValue[7] = item.getValue();

			}
		});
		
		lblDin_6 = new JLabel("Din7");
		lblDin_6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_6.setBounds(7, 37, 46, 14);
		pnlOUT3.add(lblDin_6);
		
		lblDin_7 = new JLabel("Din8");
		lblDin_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_7.setBounds(7, 83, 46, 14);
		pnlOUT3.add(lblDin_7);
		
		JLabel lblFilter_6 = new JLabel(FacileParam.loadLanguage("lblFilter7"));
		lblFilter_6.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_6.setBounds(218, 15, 90, 14);
		pnlOUT3.add(lblFilter_6);
	
		JLabel lblFilter_7 = new JLabel(FacileParam.loadLanguage("lblFilter8"));
		lblFilter_7.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_7.setBounds(218, 63, 90, 14);
		pnlOUT3.add(lblFilter_7);
		
		chRISING6 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING6.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING6.isSelected())
					Params.RisingEdge[6] = 1;
				else
					Params.RisingEdge[6] = 0;
			}
		});
		chRISING6.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING6.setBounds(42, 15, 84, 23);
		pnlOUT3.add(chRISING6);
		
		chRISING7 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING7.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				if(chRISING7.isSelected())
					Params.RisingEdge[7] = 1;
				else
					Params.RisingEdge[7] = 0;
			}
		});
		chRISING7.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING7.setBounds(42, 65, 84, 23);
		pnlOUT3.add(chRISING7);
		
		chNonVolatileTot = new JCheckBox(FacileParam.loadLanguage("chNonVolatileTot"));
		// A ChangeListener fires on arming, pressing and rollover as well as on selection, so the
		// flag is recomputed on each of those events. The value written is always just the current
		// selection converted to 1 or 0.
		chNonVolatileTot.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				Params.nonVolatileTot = convertBoolToInt(chNonVolatileTot.isSelected());
			}
		});
		chNonVolatileTot.setBounds(46, 366, 227, 23);
		add(chNonVolatileTot);
		
		JButton btnFactoryDefault = new JButton(FacileParam.loadLanguage("btnFactoryDefault"));
		// Resets Params through setSettingFactoryDefault, then reloads every widget from Params.
		// The reload is needed because nothing else here pushes Params changes back to the screen.
		btnFactoryDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.setSettingFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault.setBounds(306, 416, 152, 58);
		add(btnFactoryDefault);
		
		// Added last: with a null layout Swing paints earlier-added children on top. This
		// full-size logo label therefore ends up behind the three panels and the other controls.
		JLabel lblBackground = new JLabel(new ImageIcon(FacileParam.getApplicationLogo()));
		lblBackground.setHorizontalTextPosition(SwingConstants.CENTER);
		lblBackground.setHorizontalAlignment(SwingConstants.CENTER);
		lblBackground.setFont(new Font("Tahoma", Font.BOLD, 36));
		lblBackground.setBounds(0, 0, 774, 465);
		add(lblBackground);

		// Must come after every widget is created, since initSettings touches each checkbox and
		// combo box field and would throw on a null one.
		initSettings();
	}

	/**
	 * Replaces any earlier handler; passing null clears it.
	 */
	public void setEventHandler(EventsInterface evh)
	{
		ev_handler = evh;
	}

	/**
	 * Uses Params.setFactoryDefault, a different reset from the one the button calls, then
	 * refreshes the widgets so they match the reset values.
	 */
	public void defaultPage()
	{
		Params.setFactoryDefault();
		initSettings();
	}

	/**
	 * Copies Params into the widgets: the edge flags and the non-volatile flag go through
	 * convertIntToBool, and filter slots 0 to 7 go through setSelectedValue. Any selection this
	 * changes fires the widget's own listener, which writes the same value back into Params. The
	 * call therefore leaves Params as it found it.
	 */
	public void initSettings()
	{
		chFR0.setSelected(convertIntToBool(Params.FLedge[0]));
		chFR1.setSelected(convertIntToBool(Params.FLedge[1]));
		chFR2.setSelected(convertIntToBool(Params.FLedge[2]));
		chFR3.setSelected(convertIntToBool(Params.FLedge[3]));
		chFR4.setSelected(convertIntToBool(Params.FLedge[4]));
		chFR5.setSelected(convertIntToBool(Params.FLedge[5]));
		chFR6.setSelected(convertIntToBool(Params.FLedge[6]));
		chFR7.setSelected(convertIntToBool(Params.FLedge[7]));
		chRISING0.setSelected(convertIntToBool(Params.RisingEdge[0]));
		chRISING1.setSelected(convertIntToBool(Params.RisingEdge[1]));
		chRISING2.setSelected(convertIntToBool(Params.RisingEdge[2]));
		chRISING3.setSelected(convertIntToBool(Params.RisingEdge[3]));
		chRISING4.setSelected(convertIntToBool(Params.RisingEdge[4]));
		chRISING5.setSelected(convertIntToBool(Params.RisingEdge[5]));
		chRISING6.setSelected(convertIntToBool(Params.RisingEdge[6]));
		chRISING7.setSelected(convertIntToBool(Params.RisingEdge[7]));
		chNonVolatileTot.setSelected(convertIntToBool(Params.nonVolatileTot));
		
		setSelectedValue(cbFilter0, Params.filterValue[0]);
		setSelectedValue(cbFilter1, Params.filterValue[1]);
		setSelectedValue(cbFilter2, Params.filterValue[2]);
		setSelectedValue(cbFilter3, Params.filterValue[3]);
		setSelectedValue(cbFilter4, Params.filterValue[4]);
		setSelectedValue(cbFilter5, Params.filterValue[5]);
		setSelectedValue(cbFilter6, Params.filterValue[6]);
		setSelectedValue(cbFilter7, Params.filterValue[7]);
	}
	
	
    /**
     * Linear search for the first item whose int equals value, e.g. 50 selects index 3 ("100 Hz").
     * If nothing matches, the box keeps whatever it showed before, which is empty on first load.
     * Every item must be a FilterValue, or the cast throws ClassCastException.
     */
    public static void setSelectedValue(JComboBox comboBox, int value) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            FilterValue item = (FilterValue)comboBox.getItemAt(i);
            if (item.getValue() == value) {
                comboBox.setSelectedIndex(i);
                break;
            }
        }
    }
    
	/**
	 * Maps true to 1 and false to 0, the encoding Params uses for the flags.
	 */
	private int convertBoolToInt(boolean boolValue)
	{
		return boolValue ? 1 : 0;
	}
	/**
	 * Any non-zero int counts as set, so 2 or -1 select the box just like 1; only 0 clears it.
	 */
	private boolean convertIntToBool(int intValue)
	{
		return intValue != 0;
	}
	
	/**
	 * Item type for the filter boxes: toString supplies the visible label, and getValue gives the
	 * int stored in Params. As an inner, non-static class, each instance is tied to an enclosing
	 * Settings, which the constructor supplies implicitly.
	 */
	public class FilterValue {
        private final String label;
        private final int value;
    
        public FilterValue(String label, int value) {
            this.label = label;
            this.value = value;
        }
    
        public String getLabel() {
            return label;
        }
    
        public int getValue() {
            return value;
        }
    
        /**
         * JComboBox's default renderer displays toString, so this decides the text shown for each
         * entry.
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
