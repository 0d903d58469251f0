/*
 * Builds a Swing panel that shows a device's readings on a single tab and turns clicks on it into
 * pending write requests. The owner pushes fresh data in through setValues, which fills eight
 * totalizer fields and colours the status, overflow/underflow, manual-output and alarm boxes;
 * setPbar, avanzamento and setCommString drive the progress bar and message line below the tabs. A
 * click on an overflow/underflow box, a manual-output box or a totalizer field records one request
 * in the shared fields write_pend, write_source and write_val, and the toggled state in
 * overunderStatusArrayTemp or digOutStatusArrayTemp. The owner reads these through the getters and
 * clears them with resetWritePending or clearWritePending; a new click overwrites the kind, source
 * and value of the one before.
 */
package sylazo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.MaskFormatter;

/**
 * Determina l'aspetto della pagina di visualizzazione delle letture
 */

public class Measurement extends JPanel {
  /**
   * Used only by setValues, to turn the totalizer register array into the numbers shown through
   * modbus_to_long_32.
   */
  private FacileApp fapp;
  private EventsInterface ev_handler;

  private String scomm; // stringa comunicazione

  /**
   * Kind of pending write: 0 none, 1 from modifyValue or setWrite, 2 from manualDigOut, 3 from
   * modifyTotalizer after an OK dialog; isWritePending treats any nonzero kind as pending.
   */
  private int write_pend;
  /**
   * Index of the clicked box for kinds 1 and 2 (0..7 and 0..3), or the register offset 0, 2 … 14
   * for kind 3.
   */
  private int write_source;
  /**
   * New value for kinds 1 and 3, either the toggled 0/1 flag or the number entered in the dialog;
   * manualDigOut and setWrite leave it as it was.
   */
  private long write_val;
  private int write_pos;

  /**
   * After setValues this is the caller's own array, not a copy, and modifyValue reads it to decide
   * the toggle. Until the first setValues it holds twelve zeros, so an early click requests 1.
   */
  int[] overunderStatusArray = new int[12];
  /**
   * Replaced by setValues and then read both for the four manual-output colours and by
   * manualDigOut; before that it holds twelve zeros.
   */
  int[] onoffdigoutStatusArray = new int[12];
  int[] overunderStatusArraySelected = new int[12];
  /**
   * Requested overflow/underflow flags returned by getArrayOverUnderStatus. A click changes only
   * the entry of its box; the rest keep their earlier requested value, or 0 if never clicked.
   */
  int[] overunderStatusArrayTemp = new int[12];
  /**
   * Requested states of the four manual outputs, returned by getArrayDigOutStatus and updated one
   * entry per manualDigOut call in the same way.
   */
  int[] digOutStatusArrayTemp = new int[4];


  /**
   * Stepped by avanzamento and set by setPbar; it sits on this panel, not on a tab.
   */
  private JProgressBar pBar;
  private JLabel lblCommunication;
  private JFrame jf;

  /**
   * Alarm boxes filled by setValues from alarmArray, pnlErrN from entry N-1: red for exactly 1,
   * green otherwise.
   */
  JPanel pnlErr1, pnlErr2, pnlErr3, pnlErr4, pnlErr5, pnlErr6, pnlErr8;
  private JLabel lblSwitchOpen;

  //dichiarazione totalizzatori
  private JTextField txtTot1;
  private JTextField txtTot2;
  private JTextField txtTot3;
  private JTextField txtTot4;
  private JTextField txtTot5;
  private JTextField txtTot6;
  private JTextField txtTot7;
  private JTextField txtTot8;
  private JTextField txtTot9;
  private JTextField txtTot10;
  private JTextField txtTot11;
  private JTextField txtTot12;

  private JPanel pnlTot1;
  private JPanel pnlTot2;
  private JPanel pnlTot3;
  private JPanel pnlTot4;
  private JPanel pnlTot5;
  private JPanel pnlTot6;
  private JPanel pnlTot7;
  private JPanel pnlTot8;

  private JPanel pnlTot9;
  private JPanel pnlTot10;
  private JPanel pnlTot11;
  private JPanel pnlTot12;

  private JPanel pnlOverflowUnderflow;
  private JPanel pnlReadings;
  private JPanel pnlOU1;
  private JPanel pnlOU2;
  private JPanel pnlOU3;
  private JPanel pnlOU4;
  private JPanel pnlOU5;
  private JPanel pnlOU6;
  private JPanel pnlOU7;
  private JPanel pnlOU8;
  private JPanel pnlOU9;
  private JPanel pnlOU10;
  private JPanel pnlOU11;
  private JPanel pnlOU12;
  private JLabel label;
  private JLabel label_1;
  private JLabel label_2;
  private JLabel label_3;
  private JLabel label_4;
  private JLabel label_5;
  private JLabel label_6;
  private JLabel label_7;
  private JLabel label_8;
  private JLabel label_11;
  private JLabel lblOverflowunderflow;
  private JPanel pnlManualDigOut;
  private JLabel lblManualOnoff;
  private JLabel label_12;
  private JPanel pnlDigOut1;
  private JLabel label_13;
  private JPanel pnlDigOut2;
  private JLabel label_14;
  private JPanel pnlDigOut3;
  private JLabel label_15;
  private JPanel pnlDigOut4;
  private JLabel lblFailHW;
  private JPanel pnlDigOutStatus;
  private JLabel lblDigOutStatus;
  private JLabel lblswitch1;
  private JLabel lblswitch2;
  private JLabel lblswitch3;
  private JLabel lblswitch4;
  private JLabel lblFailEeprom;
  private JPanel pnlErr7;
  private JLabel lblFailRTC;

  /**
   * Costruttore
   */

  public Measurement(FacileApp fa, JFrame ff) {
    fapp = fa;

    // Fixed 774 × 485 size; the tabbed pane takes 754 × 412 of it and leaves a strip at the bottom
    // for the message line and progress bar.
    setBounds(new Rectangle(0, 0, 774, 485));
    setBorder(new LineBorder(new Color(0, 0, 0)));
    setLayout(null);
    JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
    tabbedPane.setBounds(10, 11, 754, 412);
    this.add(tabbedPane);
    //
    // tab letture
    //
    pnlReadings = new JPanel();
    // Tab and caption texts are looked up by key through FacileParam.loadLanguage rather than
    // written here.
    tabbedPane.addTab(FacileParam.loadLanguage("pnlCaption"), null, pnlReadings, null);
    pnlReadings.setLayout(null);

    // Framed panel holding the eight overflow/underflow boxes and their 1..8 captions; with its
    // own null layout, the bounds of its children are relative to this frame.
    pnlOverflowUnderflow = new JPanel();
    pnlOverflowUnderflow.setBorder(new LineBorder(new Color(0, 0, 0)));
    pnlOverflowUnderflow.setBounds(308, 25, 254, 100);
    pnlReadings.add(pnlOverflowUnderflow);
    pnlOverflowUnderflow.setLayout(null);

    // Totalizer rows: a 20 × 20 status box at x 10, its caption 19 px above the field, and the
    // value field at x 35; rows step 50 px down from y 30.
    pnlTot1 = new JPanel();
    pnlTot1.setForeground(Color.BLACK);
    pnlTot1.setBackground(Color.WHITE);
    pnlTot1.setBounds(10, 30, 20, 20);
    pnlReadings.add(pnlTot1);

    txtTot1 = new JTextField();
    txtTot1.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The offsets passed here (0, 2, 4 … 14) match those used in setValues: each totalizer
        // takes two registers, so txtTotN maps to offset 2*(N-1). The field is read-only, so a
        // click is the only way to edit it. The text is parsed with Long.valueOf, so it must hold
        // a plain integer; a click on the empty field, before setValues has filled it, does
        // nothing.
        if (!txtTot1.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot1.getText()), 0);
      }
    });
    txtTot1.setEditable(false);
    txtTot1.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot1.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot1.setBounds(35, 30, 86, 20);
    pnlReadings.add(txtTot1);
    txtTot1.setColumns(10);

    JLabel lblTot1 = new JLabel(FacileParam.loadLanguage("lblTot1"));
    lblTot1.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot1.setBounds(35, 11, 86, 14);
    pnlReadings.add(lblTot1);

    // totalizer2
    pnlTot2 = new JPanel();
    pnlTot2.setForeground(Color.BLACK);
    pnlTot2.setBackground(Color.WHITE);
    pnlTot2.setBounds(10, 80, 20, 20);
    pnlReadings.add(pnlTot2);

    JLabel lblTot2 = new JLabel(FacileParam.loadLanguage("lblTot2"));
    lblTot2.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot2.setBounds(35, 61, 86, 14);
    pnlReadings.add(lblTot2);

    txtTot2 = new JTextField();
    txtTot2.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot2.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot2.getText()), 2);
      }
    });
    txtTot2.setEditable(false);
    txtTot2.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot2.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot2.setColumns(10);
    txtTot2.setBounds(35, 80, 86, 20);
    pnlReadings.add(txtTot2);

    // totalizer 3

    pnlTot3 = new JPanel();
    pnlTot3.setForeground(Color.BLACK);
    pnlTot3.setBackground(Color.WHITE);
    pnlTot3.setBounds(10, 130, 20, 20);
    pnlReadings.add(pnlTot3);

    JLabel lblTot3 = new JLabel(FacileParam.loadLanguage("lblTot3"));
    lblTot3.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot3.setBounds(35, 111, 86, 14);
    pnlReadings.add(lblTot3);

    txtTot3 = new JTextField();
    txtTot3.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot3.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot3.getText()), 4);
      }
    });
    txtTot3.setEditable(false);
    txtTot3.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot3.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot3.setColumns(10);
    txtTot3.setBounds(35, 130, 86, 20);
    pnlReadings.add(txtTot3);

    // totalizer 4

    pnlTot4 = new JPanel();
    pnlTot4.setForeground(Color.BLACK);
    pnlTot4.setBackground(Color.WHITE);
    pnlTot4.setBounds(10, 180, 20, 20);
    pnlReadings.add(pnlTot4);

    JLabel lblTot4 = new JLabel(FacileParam.loadLanguage("lblTot4"));
    lblTot4.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot4.setBounds(35, 161, 86, 14);
    pnlReadings.add(lblTot4);

    txtTot4 = new JTextField();
    txtTot4.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot4.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot4.getText()), 6);
      }
    });
    txtTot4.setEditable(false);
    txtTot4.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot4.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot4.setColumns(10);
    txtTot4.setBounds(35, 180, 86, 20);
    pnlReadings.add(txtTot4);

    // totalizer 5

    pnlTot5 = new JPanel();
    pnlTot5.setForeground(Color.BLACK);
    pnlTot5.setBackground(Color.WHITE);
    pnlTot5.setBounds(10, 230, 20, 20);
    pnlReadings.add(pnlTot5);

    JLabel lblTot5 = new JLabel(FacileParam.loadLanguage("lblTot5"));
    lblTot5.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot5.setBounds(35, 211, 86, 14);
    pnlReadings.add(lblTot5);

    txtTot5 = new JTextField();
    txtTot5.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot5.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot5.getText()), 8);
      }
    });
    txtTot5.setEditable(false);
    txtTot5.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot5.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot5.setColumns(10);
    txtTot5.setBounds(35, 230, 86, 20);
    pnlReadings.add(txtTot5);

    // totalizer 6

    pnlTot6 = new JPanel();
    pnlTot6.setForeground(Color.BLACK);
    pnlTot6.setBackground(Color.WHITE);
    pnlTot6.setBounds(10, 280, 20, 20);
    pnlReadings.add(pnlTot6);

    JLabel lblTot6 = new JLabel(FacileParam.loadLanguage("lblTot6"));
    lblTot6.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot6.setBounds(35, 261, 86, 14);
    pnlReadings.add(lblTot6);

    txtTot6 = new JTextField();
    txtTot6.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot6.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot6.getText()), 10);
      }
    });
    txtTot6.setEditable(false);
    txtTot6.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot6.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot6.setColumns(10);
    txtTot6.setBounds(35, 280, 86, 20);
    pnlReadings.add(txtTot6);


    // Second column: totalizer 7 shares row y 30 with totalizer 1, shifted right by 137 px, and
    // totalizer 8 follows 50 px lower.
    pnlTot7 = new JPanel();
    pnlTot7.setForeground(Color.BLACK);
    pnlTot7.setBackground(Color.WHITE);
    pnlTot7.setBounds(147, 30, 20, 20);
    pnlReadings.add(pnlTot7);

    JLabel lblTot7 = new JLabel(FacileParam.loadLanguage("lblTot7"));
    lblTot7.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot7.setBounds(172, 11, 86, 14);
    pnlReadings.add(lblTot7);

    txtTot7 = new JTextField();
    txtTot7.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot7.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot7.getText()), 12);
      }
    });
    txtTot7.setEditable(false);
    txtTot7.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot7.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot7.setColumns(10);
    txtTot7.setBounds(172, 30, 86, 20);
    pnlReadings.add(txtTot7);

    // totalizer 8

    pnlTot8 = new JPanel();
    pnlTot8.setForeground(Color.BLACK);
    pnlTot8.setBackground(Color.WHITE);
    pnlTot8.setBounds(147, 80, 20, 20);
    pnlReadings.add(pnlTot8);

    JLabel lblTot8 = new JLabel(FacileParam.loadLanguage("lblTot8"));
    lblTot8.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblTot8.setBounds(172, 61, 86, 14);
    pnlReadings.add(lblTot8);

    txtTot8 = new JTextField();
    txtTot8.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (!txtTot8.getText().isEmpty())
          modifyTotalizer(Long.valueOf(txtTot8.getText()), 14);
      }
    });
    txtTot8.setEditable(false);
    txtTot8.setHorizontalAlignment(SwingConstants.RIGHT);
    txtTot8.setFont(new Font("Tahoma", Font.BOLD, 11));
    txtTot8.setColumns(10);
    txtTot8.setBounds(172, 80, 86, 20);
    pnlReadings.add(txtTot8);


    // Boxes sit 30 px apart at y 69; box N calls modifyValue(N-1), matching
    // overunderStatusArray[N-1] in setValues and the caption N placed above it at y 50.
    pnlOU1 = new JPanel();
    pnlOU1.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(0);
      }
    });
    pnlOU1.setForeground(Color.BLACK);
    pnlOU1.setBackground(Color.WHITE);
    pnlOU1.setBounds(10, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU1);

    pnlOU2 = new JPanel();
    pnlOU2.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(1);
      }
    });
    pnlOU2.setForeground(Color.BLACK);
    pnlOU2.setBackground(Color.WHITE);
    pnlOU2.setBounds(40, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU2);

    pnlOU3 = new JPanel();
    pnlOU3.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(2);
      }
    });
    pnlOU3.setForeground(Color.BLACK);
    pnlOU3.setBackground(Color.WHITE);
    pnlOU3.setBounds(70, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU3);

    pnlOU4 = new JPanel();
    pnlOU4.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(3);
      }
    });
    pnlOU4.setForeground(Color.BLACK);
    pnlOU4.setBackground(Color.WHITE);
    pnlOU4.setBounds(100, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU4);

    pnlOU5 = new JPanel();
    pnlOU5.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(4);
      }
    });
    pnlOU5.setForeground(Color.BLACK);
    pnlOU5.setBackground(Color.WHITE);
    pnlOU5.setBounds(130, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU5);

    pnlOU6 = new JPanel();
    pnlOU6.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(5);
      }
    });
    pnlOU6.setForeground(Color.BLACK);
    pnlOU6.setBackground(Color.WHITE);
    pnlOU6.setBounds(160, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU6);

    pnlOU7 = new JPanel();
    pnlOU7.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(6);
      }
    });
    pnlOU7.setForeground(Color.BLACK);
    pnlOU7.setBackground(Color.WHITE);
    pnlOU7.setBounds(190, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU7);

    pnlOU8 = new JPanel();
    pnlOU8.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        modifyValue(7);
      }
    });
    pnlOU8.setForeground(Color.BLACK);
    pnlOU8.setBackground(Color.WHITE);
    pnlOU8.setBounds(220, 69, 20, 20);
    pnlOverflowUnderflow.add(pnlOU8);

    label = new JLabel("1");
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setBounds(10, 50, 20, 14);
    pnlOverflowUnderflow.add(label);

    label_1 = new JLabel("2");
    label_1.setHorizontalAlignment(SwingConstants.CENTER);
    label_1.setBounds(40, 50, 20, 14);
    pnlOverflowUnderflow.add(label_1);

    label_2 = new JLabel("3");
    label_2.setHorizontalAlignment(SwingConstants.CENTER);
    label_2.setBounds(70, 50, 20, 14);
    pnlOverflowUnderflow.add(label_2);

    label_3 = new JLabel("4");
    label_3.setHorizontalAlignment(SwingConstants.CENTER);
    label_3.setBounds(100, 50, 20, 14);
    pnlOverflowUnderflow.add(label_3);

    label_4 = new JLabel("5");
    label_4.setHorizontalAlignment(SwingConstants.CENTER);
    label_4.setBounds(130, 50, 20, 14);
    pnlOverflowUnderflow.add(label_4);

    label_5 = new JLabel("6");
    label_5.setHorizontalAlignment(SwingConstants.CENTER);
    label_5.setBounds(160, 50, 20, 14);
    pnlOverflowUnderflow.add(label_5);

    label_6 = new JLabel("7");
    label_6.setHorizontalAlignment(SwingConstants.CENTER);
    label_6.setBounds(190, 50, 20, 14);
    pnlOverflowUnderflow.add(label_6);

    label_7 = new JLabel("8");
    label_7.setHorizontalAlignment(SwingConstants.CENTER);
    label_7.setBounds(220, 50, 20, 14);
    pnlOverflowUnderflow.add(label_7);

    lblOverflowunderflow = new JLabel(FacileParam.loadLanguage("lblOverFlowUnderflow"));
    lblOverflowunderflow.setHorizontalAlignment(SwingConstants.CENTER);
    lblOverflowunderflow.setBounds(0, 11, 254, 14);
    pnlOverflowUnderflow.add(lblOverflowunderflow);

    // Each manual output box passes its zero-based index to manualDigOut, while the labels show
    // 1..4.
    pnlManualDigOut = new JPanel();
    pnlManualDigOut.setBorder(new LineBorder(new Color(0, 0, 0)));
    pnlManualDigOut.setBounds(308, 145, 134, 100);
    pnlReadings.add(pnlManualDigOut);
    pnlManualDigOut.setLayout(null);

    lblManualOnoff = new JLabel(FacileParam.loadLanguage("lblManualOnoff"));
    lblManualOnoff.setHorizontalAlignment(SwingConstants.CENTER);
    lblManualOnoff.setBounds(0, 11, 134, 14);
    pnlManualDigOut.add(lblManualOnoff);

    pnlDigOut1 = new JPanel();
    pnlDigOut1.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        manualDigOut(0, 2);
      }
    });
    pnlDigOut1.setForeground(Color.BLACK);
    pnlDigOut1.setBackground(Color.WHITE);
    pnlDigOut1.setBounds(10, 69, 20, 20);
    pnlManualDigOut.add(pnlDigOut1);

    pnlDigOut2 = new JPanel();
    pnlDigOut2.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        manualDigOut(1, 2);
      }
    });
    pnlDigOut2.setForeground(Color.BLACK);
    pnlDigOut2.setBackground(Color.WHITE);
    pnlDigOut2.setBounds(40, 69, 20, 20);
    pnlManualDigOut.add(pnlDigOut2);

    pnlDigOut3 = new JPanel();
    pnlDigOut3.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        manualDigOut(2, 2);
      }
    });
    pnlDigOut3.setForeground(Color.BLACK);
    pnlDigOut3.setBackground(Color.WHITE);
    pnlDigOut3.setBounds(70, 69, 20, 20);
    pnlManualDigOut.add(pnlDigOut3);

    pnlDigOut4 = new JPanel();
    pnlDigOut4.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        manualDigOut(3, 2);
      }
    });
    pnlDigOut4.setForeground(Color.BLACK);
    pnlDigOut4.setBackground(Color.WHITE);
    pnlDigOut4.setBounds(100, 69, 20, 20);
    pnlManualDigOut.add(pnlDigOut4);

    label_12 = new JLabel("1");
    label_12.setHorizontalAlignment(SwingConstants.CENTER);
    label_12.setBounds(10, 50, 20, 14);
    pnlManualDigOut.add(label_12);

    label_13 = new JLabel("2");
    label_13.setHorizontalAlignment(SwingConstants.CENTER);
    label_13.setBounds(40, 50, 20, 14);
    pnlManualDigOut.add(label_13);

    label_14 = new JLabel("3");
    label_14.setHorizontalAlignment(SwingConstants.CENTER);
    label_14.setBounds(70, 50, 20, 14);
    pnlManualDigOut.add(label_14);

    label_15 = new JLabel("4");
    label_15.setHorizontalAlignment(SwingConstants.CENTER);
    label_15.setBounds(100, 50, 20, 14);
    pnlManualDigOut.add(label_15);

    // Alarm boxes start red and keep that colour until the first setValues. Each caption is paired
    // with its box only by y position, not by creation order: pnlErr5 at y 245 sits beside the
    // caption placed at y 246, and pnlErr8 at y 323 beside the one at y 324.
    pnlErr1 = new JPanel();
    pnlErr1.setBounds(520, 145, 15, 15);
    pnlReadings.add(pnlErr1);
    pnlErr1.setBackground(Color.RED);
    pnlErr1.setForeground(Color.BLACK);

    JLabel lblFailEepromCalib = new JLabel(FacileParam.loadLanguage("lblFailEepromCalib"));
    lblFailEepromCalib.setBounds(545, 145, 135, 14);
    pnlReadings.add(lblFailEepromCalib);

    pnlErr5 = new JPanel();
    pnlErr5.setBounds(520, 245, 15, 15);
    pnlReadings.add(pnlErr5);
    pnlErr5.setForeground(Color.BLACK);
    pnlErr5.setBackground(Color.RED);

    pnlErr2 = new JPanel();
    pnlErr2.setBounds(520, 170, 15, 15);
    pnlReadings.add(pnlErr2);
    pnlErr2.setForeground(Color.BLACK);
    pnlErr2.setBackground(Color.RED);

    pnlErr3 = new JPanel();
    pnlErr3.setBounds(520, 195, 15, 15);
    pnlReadings.add(pnlErr3);
    pnlErr3.setForeground(Color.BLACK);
    pnlErr3.setBackground(Color.RED);

    pnlErr4 = new JPanel();
    pnlErr4.setBounds(520, 220, 15, 15);
    pnlReadings.add(pnlErr4);
    pnlErr4.setForeground(Color.BLACK);
    pnlErr4.setBackground(Color.RED);

    JLabel lbFailConfEprom = new JLabel(FacileParam.loadLanguage("lbFailConfEprom"));
    lbFailConfEprom.setBounds(545, 171, 154, 14);
    pnlReadings.add(lbFailConfEprom);


    JLabel lbFailLog = new JLabel(FacileParam.loadLanguage("lbFailLog"));
    lbFailLog.setBounds(545, 221, 124, 14);
    pnlReadings.add(lbFailLog);


    JLabel lblIFailFram = new JLabel(FacileParam.loadLanguage("lblIFailFram"));
    lblIFailFram.setBounds(545, 324, 135, 14);
    pnlReadings.add(lblIFailFram);

    lblFailHW = new JLabel(FacileParam.loadLanguage("lblFailHW"));
    lblFailHW.setBounds(545, 195, 135, 14);
    pnlReadings.add(lblFailHW);

    pnlErr6 = new JPanel();
    pnlErr6.setForeground(Color.BLACK);
    pnlErr6.setBackground(Color.RED);
    pnlErr6.setBounds(520, 271, 15, 15);
    pnlReadings.add(pnlErr6);

    lblFailEeprom = new JLabel(FacileParam.loadLanguage("lblFailEeprom"));
    lblFailEeprom.setBounds(545, 272, 135, 14);
    pnlReadings.add(lblFailEeprom);

    pnlErr7 = new JPanel();
    pnlErr7.setForeground(Color.BLACK);
    pnlErr7.setBackground(Color.RED);
    pnlErr7.setBounds(520, 297, 15, 15);
    pnlReadings.add(pnlErr7);

    lblFailRTC = new JLabel(FacileParam.loadLanguage("lblFailRTC"));
    lblFailRTC.setBounds(545, 246, 154, 14);
    pnlReadings.add(lblFailRTC);

    pnlErr8 = new JPanel();
    pnlErr8.setForeground(Color.BLACK);
    pnlErr8.setBackground(Color.RED);
    pnlErr8.setBounds(520, 323, 15, 15);
    pnlReadings.add(pnlErr8);

    JLabel lblFailFramInit = new JLabel(FacileParam.loadLanguage("lblFailFramInit"));
    lblFailFramInit.setBounds(545, 299, 135, 14);
    pnlReadings.add(lblFailFramInit);

    // The progress bar and message line are added to this panel itself, outside the tabbed pane,
    // so they stay in view whatever tab is shown.
    pBar = new JProgressBar();
    pBar.setBounds(335, 459, 108, 14);
    add(pBar);

    // Shows "-" until the first setCommString call.
    lblCommunication = new JLabel("-");
    lblCommunication.setHorizontalTextPosition(SwingConstants.CENTER);
    lblCommunication.setHorizontalAlignment(SwingConstants.CENTER);
    lblCommunication.setFont(new Font("Tahoma", Font.BOLD, 11));
    lblCommunication.setBounds(10, 434, 754, 14);
    add(lblCommunication);

    // Kept only so modifyTotalizer can centre its dialog over this frame.
    this.jf = ff;

  }

  public void setEventHandler(EventsInterface evh) {
    this.ev_handler = evh;
  }

  /**
   * @param valuesTotalizer      array of values totalizers
   * @param totalizerStatusArray array of values totalizers status
   * @param overunderStatusArray
   * @param onoffdigoutArray
   * @param alarmArray
   * @param digOutStatusArray
   */

  public void setValues(int[] valuesTotalizer, int[] totalizerStatusArray, int[] overunderStatusArray, int[] onoffdigoutArray, int[] alarmArray, int[] digOutStatusArray) {
    // Keeps the caller's arrays rather than copies, so later clicks toggle against whatever these
    // arrays hold at click time, including changes the caller makes after this call returns.
    this.overunderStatusArray = overunderStatusArray;
    this.onoffdigoutStatusArray = digOutStatusArray;
// Set values totalizer.
    txtTot1.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 0)));
    txtTot2.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 2)));
    txtTot3.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 4)));
    txtTot4.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 6)));
    txtTot5.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 8)));
    txtTot6.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 10)));
    txtTot7.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 12)));
    txtTot8.setText(String.valueOf(fapp.modbus_to_long_32(valuesTotalizer, 14)));


// colori su tab letture
    if ((totalizerStatusArray[0]) == 1) {
      pnlTot1.setBackground(Color.green);
    } else pnlTot1.setBackground(Color.white);
    if ((totalizerStatusArray[1]) == 1) {
      pnlTot2.setBackground(Color.green);
    } else pnlTot2.setBackground(Color.white);
    if ((totalizerStatusArray[2]) == 1) {
      pnlTot3.setBackground(Color.green);
    } else pnlTot3.setBackground(Color.white);
    if ((totalizerStatusArray[3]) == 1) {
      pnlTot4.setBackground(Color.green);
    } else pnlTot4.setBackground(Color.white);
    if ((totalizerStatusArray[4]) == 1) {
      pnlTot5.setBackground(Color.green);
    } else pnlTot5.setBackground(Color.white);
    if ((totalizerStatusArray[5]) == 1) {
      pnlTot6.setBackground(Color.green);
    } else pnlTot6.setBackground(Color.white);
    if ((totalizerStatusArray[6]) == 1) {
      pnlTot7.setBackground(Color.green);
    } else pnlTot7.setBackground(Color.white);
    if ((totalizerStatusArray[7]) == 1) {
      pnlTot8.setBackground(Color.green);
    } else pnlTot8.setBackground(Color.white);
    // Overflow/underflow uses the opposite test: white only for exactly 0, red for anything else.
    // A value of 2 therefore shows red, while modifyValue toggles only 0 and 1 and leaves the temp
    // entry untouched for it.
    if ((overunderStatusArray[0]) == 0) {
      pnlOU1.setBackground(Color.white);
    } else pnlOU1.setBackground(Color.red);
    if ((overunderStatusArray[1]) == 0) {
      pnlOU2.setBackground(Color.white);
    } else pnlOU2.setBackground(Color.red);
    if ((overunderStatusArray[2]) == 0) {
      pnlOU3.setBackground(Color.white);
    } else pnlOU3.setBackground(Color.red);
    if ((overunderStatusArray[3]) == 0) {
      pnlOU4.setBackground(Color.white);
    } else pnlOU4.setBackground(Color.red);
    if ((overunderStatusArray[4]) == 0) {
      pnlOU5.setBackground(Color.white);
    } else pnlOU5.setBackground(Color.red);
    if ((overunderStatusArray[5]) == 0) {
      pnlOU6.setBackground(Color.white);
    } else pnlOU6.setBackground(Color.red);
    if ((overunderStatusArray[6]) == 0) {
      pnlOU7.setBackground(Color.white);
    } else pnlOU7.setBackground(Color.red);
    if ((overunderStatusArray[7]) == 0) {
      pnlOU8.setBackground(Color.white);
    } else pnlOU8.setBackground(Color.red);
    // The manual outputs show the state manualDigOut toggles: green on, white off.
    if ((onoffdigoutStatusArray[0]) == 1) {
      pnlDigOut1.setBackground(Color.green);
    } else pnlDigOut1.setBackground(Color.white);
    if ((onoffdigoutStatusArray[1]) == 1) {
      pnlDigOut2.setBackground(Color.green);
    } else pnlDigOut2.setBackground(Color.white);
    if ((onoffdigoutStatusArray[2]) == 1) {
      pnlDigOut3.setBackground(Color.green);
    } else pnlDigOut3.setBackground(Color.white);
    if ((onoffdigoutStatusArray[3]) == 1) {
      pnlDigOut4.setBackground(Color.green);
    } else pnlDigOut4.setBackground(Color.white);
    // Alarms are red only for exactly 1 and green otherwise, the same colours setFlag uses.
    if ((alarmArray[0]) == 1) {
      pnlErr1.setBackground(Color.red);
    } else pnlErr1.setBackground(Color.green);
    if ((alarmArray[1]) == 1) {
      pnlErr2.setBackground(Color.red);
    } else pnlErr2.setBackground(Color.green);
    if ((alarmArray[2]) == 1) {
      pnlErr3.setBackground(Color.red);
    } else pnlErr3.setBackground(Color.green);
    if ((alarmArray[3]) == 1) {
      pnlErr4.setBackground(Color.red);
    } else pnlErr4.setBackground(Color.green);
    if ((alarmArray[4]) == 1) {
      pnlErr5.setBackground(Color.red);
    } else pnlErr5.setBackground(Color.green);
    if ((alarmArray[5]) == 1) {
      pnlErr6.setBackground(Color.red);
    } else pnlErr6.setBackground(Color.green);
    if ((alarmArray[6]) == 1) {
      pnlErr7.setBackground(Color.red);
    } else pnlErr7.setBackground(Color.green);
    if ((alarmArray[7]) == 1) {
      pnlErr8.setBackground(Color.red);
    } else pnlErr8.setBackground(Color.green);
  }

  public void setNessunValore() {
  }

  public void colorReadingBoxes() {


  }

  public void setNoCommunication(boolean b) {
  }

  /**
   * @param value
   */
  public void setPbar(int value) {
    // JProgressBar keeps its value inside its range, 0..100 by default, so values outside it are
    // moved to the nearest end rather than rejected.
    pBar.setValue(value);
  }

  /**
   * avanza la progress bar.
   */
  public void avanzamento() {
    // Steps by 10 and wraps to 10, not 0, once past 100: 90 gives 100, 100 gives 110 and so 10.
    // From the bar's starting value 0, the first call gives 10.
    int v = pBar.getValue();
    v = v + 10;
    if (v > 100) v = 10;
    setPbar(v);
  }

  /**
   * scrive str nella label lblCommunication.
   *
   * @param str
   */
  public void setCommString(String str) {
    // Replaces the "-" set at construction; the text is shown as given.
    lblCommunication.setText(str);
  }
  /*
   * scrittura register modbus
   */

  public int getWritePending() {
    // Returns the kind code described at write_pend, 0 when nothing waits.
    return write_pend;
  }

  public void resetWritePending() {
    // Same effect as clearWritePending: only the kind returns to 0, while source, value and the
    // temp arrays keep their contents.
    write_pend = 0;
  }

  public void setWrite(int p) {
    // Raises a kind-1 request from code rather than a click; write_val is not touched, so
    // getWriteValue still returns the last stored value.
    write_pend = 1;
    write_source = p;
  }

  public boolean isWritePending() {
    // Any nonzero kind, whether 1, 2 or 3, counts as pending.
    if (write_pend == 0) return false;
    return true;
  }

  public int getWriteSource() {
    return write_source;
  }

  public void clearWritePending() {
    write_pend = 0;
  }

  public long getWriteValue() {
    // Meaningful for kinds 1 and 3; after a kind-2 click it still holds the value of the previous
    // request.
    return write_val;
  }

  public int[] getArrayOverUnderStatus() {
    // Returns the live array, so later clicks change what a caller already holds.
    return this.overunderStatusArrayTemp;
  }
  public int[] getArrayDigOutStatus() {
    return this.digOutStatusArrayTemp;
  }


  public boolean getBitBoolean(int r1, int b) {
    // True when r1 and mask b share at least one set bit: r1 = 6 (binary 110) with b = 4 gives 4,
    // so true; with b = 8 it gives 0, so false. A mask of several bits yields true if any one of
    // them is set.
    int res = r1 & b;
    if (res == 0)
      return false;
    else
      return true;
  }

  /**
   * Method createFormatter
   *
   * @param s
   * @return
   */
  protected MaskFormatter createFormatter(String s) {
    // An invalid mask prints the parse message to standard error and ends the whole program with
    // status -1, so this method never returns null to a caller.
    MaskFormatter formatter = null;
    try {
      formatter = new MaskFormatter(s);
    } catch (ParseException exc) {
      System.err.println("formatter is bad: " + exc.getMessage());
      System.exit(-1);
    }
    return formatter;
  }

  /**
   * @param p
   * @param b
   */
  private void setFlag(JPanel p, boolean b) {
    // Same colours as the alarm boxes in setValues: true shows red, false green.
    if (b)
      p.setBackground(Color.RED);
    else
      p.setBackground(Color.GREEN);
  }

  public void modifyValue(int ctrlNum) {
    // Toggles against the last array given to setValues: 0 requests 1 and 1 requests 0; any other
    // value leaves the temp entry as it was, so write_val repeats that entry's earlier request.
    // Example: with overunderStatusArray[2] = 1, a click on box 3 stores 0 in
    // overunderStatusArrayTemp[2] and sets kind 1, source 2, value 0.
    if (overunderStatusArray[ctrlNum] == 0) {
      overunderStatusArrayTemp[ctrlNum] = 1;
    } else if (overunderStatusArray[ctrlNum] == 1) {
      overunderStatusArrayTemp[ctrlNum] = 0;
    }
    write_pos = ctrlNum;
    write_pend = 1;
    write_source = ctrlNum;
    write_val = overunderStatusArrayTemp[ctrlNum];
  }

  public void manualDigOut(int ctrlNum, int writenum) {
    // Same toggle on the manual-output state, but the request carries no write_val: the new state
    // is found only in getArrayDigOutStatus at index write_source. A click before any setValues
    // finds a zero and requests 1.
    if (onoffdigoutStatusArray[ctrlNum] == 0) {
      digOutStatusArrayTemp[ctrlNum] = 1;
    } else if (onoffdigoutStatusArray[ctrlNum] == 1) {
      digOutStatusArrayTemp[ctrlNum] = 0;
    }
    write_pend = 2;
    write_source = ctrlNum;
  }

  public void modifyTotalizer(long val, int m) {
    // Bounds passed to the editor: from 0 up to Long.MAX_VALUE, with the infinite flag off.
    long min, max;
    boolean infinite;
    infinite = false;
    min = 0;
    max = Long.MAX_VALUE;
    EditNum f = new EditNum();
    f.setValore(val, min, max, infinite);
    // Positions the dialog over the frame given to the constructor before showing it.
    f.showCentered(jf.getBounds());
    f.setVisible(true);

    // Nothing is recorded unless the dialog reports OK, so a cancelled edit leaves any earlier
    // pending write in place. Example: clicking totalizer 3 (offset 4) and confirming 1500 sets
    // kind 3, source 4, value 1500.
    if (f.isOk()) {
      long nv = f.getValore();
      write_pend = 3;
      write_source = m;
      write_val = nv;
    }

  }


}
