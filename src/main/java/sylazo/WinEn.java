/*
 * Runs the main Swing window of a step-by-step wizard: choose a connection, read or edit device
 * settings over Modbus, then watch live measurements. The four bottom buttons and the two menu
 * items report to actionPerformed, and the hosted page panels report to executeEvent. Both switch
 * pages through setFacilePage, which swaps the single child of pnlTab and records the current
 * page. Settings move between device registers and the static fields of Params in readCfgFromDev
 * and sendCfgToDev, and to and from files through fapp. On the measurement page a one-shot timer
 * and a worker thread take turns, so readTestFromDev polls the device until the page changes or
 * endTestTimer joins the thread and stops the timer.
 */
package sylazo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The same object handles panel events and listens to the buttons, the menu items and the poll
 * timer, so actionPerformed tells these apart by event source.
 */
public class WinEn implements EventsInterface, ActionListener{
/**
 * Shared application object: holds the Modbus link and the flags such as isOffline and the com
 * settings, which the page handlers read and write.
 */
private FacileApp fapp;
/**
 * Receives the ended and changeLang flags when the frame is disposed.
 */
private MainThread fth;
/**
 * The most recent poll thread started by a timer tick; endTestTimer joins it. It is never cleared,
 * so once the first poll has run it stays non-null.
 */
Thread t;	

	private JFrame frmFacileWinEN;
	private JButton btnAvanti, btnHome, btnEsci, btnIndietro;
	private JPanel pnlTab;
	private IntroWnd pnlIntroWnd;
	private ConnectionTypeWnd pnlConnType;
	private ConnectionMode pnlConnMode;
	private CommPortSelection pnlCommPortSelection;
	private Settings pnlSettings;
	private MenuTest pnlLoadTest;    //Jpanel pagina test
	private MenuSaveSend pnlMenuSaveSend;
	private Measurement pnlMeasurement; //Jpanel misurazione
	private SettingsComm pnlSettingsComm; //Jpanel configurazione comunicazione

	private JMenuItem mntmChangeLanguage;
	/**
	 * The page now shown. It picks the targets of Next and Back and decides whether a timer tick
	 * starts a poll. It is null until the first setFacilePage call.
	 */
	private PagesEnum currPage;
	/**
	 * Its ticks arrive in actionPerformed's final else branch; setMeasPage makes it single-shot.
	 */
	private Timer tmr;
	/**
	 * True while readTestFromDev holds the Modbus link open. It lets later polls skip reopening
	 * the link and tells endTestTimer to close it.
	 */
	private boolean mbOpened = false;
	/**
	 * Create the application.
	 */
	public WinEn(FacileApp fa, MainThread wth) {
		fapp = fa;
		fth = wth;
		
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmFacileWinEN = new JFrame();
		frmFacileWinEN.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) 
			{
				exitFromApp();
			}
		});
		frmFacileWinEN.setResizable(false);
		frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0");
		frmFacileWinEN.setSize(new Dimension(800, 600));
		frmFacileWinEN.setBounds(100, 100, 800, 600);
		// The windowClosing listener runs before this default operation is applied. exitFromApp
		// switches it to DO_NOTHING_ON_CLOSE when the user answers No, which keeps the window
		// open.
		frmFacileWinEN.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With null layouts every component is placed in absolute pixels by setBounds; pages fill
		// pnlTab's 774x485 area.
		frmFacileWinEN.getContentPane().setLayout(null);		
	
		
		pnlTab = new JPanel();
		pnlTab.setName("PANEL1");
		pnlTab.setBackground(new Color(72, 209, 204));
		pnlTab.setBounds(10, 11, 774, 485);
		frmFacileWinEN.getContentPane().add(pnlTab);
		pnlTab.setLayout(null);		

		btnAvanti = new JButton(FacileParam.loadLanguage("btnAvanti"));
		btnAvanti.addActionListener(this);
		btnAvanti.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnAvanti.setBounds(440, 500, 105, 45);
		frmFacileWinEN.getContentPane().add(btnAvanti);
		
		btnHome = new JButton(FacileParam.loadLanguage("btnHome"));
		btnHome.addActionListener(this);
		btnHome.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnHome.setBounds(10, 500, 163, 45);
		frmFacileWinEN.getContentPane().add(btnHome);
		
		btnIndietro = new JButton(FacileParam.loadLanguage("btnIndietro"));
		btnIndietro.addActionListener(this);
		btnIndietro.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnIndietro.setBounds(258, 500, 105, 45);
		frmFacileWinEN.getContentPane().add(btnIndietro);
		
		btnEsci = new JButton(FacileParam.loadLanguage("btnEsci"));
		btnEsci.addActionListener(this);
		btnEsci.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		btnEsci.setBounds(679, 500, 105, 45);
		frmFacileWinEN.getContentPane().add(btnEsci);
			
		// The intro panel is sized to fill pnlTab exactly, from its top-left corner.
		pnlIntroWnd = new IntroWnd();
		pnlIntroWnd.setLocation(0, 0);
		pnlIntroWnd.setSize(774, 485);
		pnlIntroWnd.setEventHandler(this);
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBackground(SystemColor.menu);
		menuBar.setFont(new Font("Segoe UI", Font.BOLD, 12));
		frmFacileWinEN.setJMenuBar(menuBar);
		
		JMenu mnActions = new JMenu(FacileParam.loadLanguage("mnActions"));
		menuBar.add(mnActions);
		
		mntmChangeLanguage = new JMenuItem(FacileParam.loadLanguage("mntmChangeLanguage"));
		mntmChangeLanguage.addActionListener(this);
		mnActions.add(mntmChangeLanguage);
		
		mntmQuit = new JMenuItem(FacileParam.loadLanguage("mntmQuit"));
		mntmQuit.addActionListener(this);
		mnActions.add(mntmQuit);
		

		// Each page is built once here and reused. Switching pages re-adds the same instance, so a
		// panel keeps its state between visits unless its setter first calls initSettings or
		// setOffline.
		pnlConnType = new ConnectionTypeWnd();
		pnlConnType.setEventHandler(this);

		pnlConnMode = new ConnectionMode();
		pnlConnMode.setEventHandler(this);
		
		pnlCommPortSelection = new CommPortSelection();
		pnlCommPortSelection.setEventHandler(this);
		
		pnlSettings = new Settings();
		pnlSettings.setEventHandler(this);	
		
		pnlLoadTest = new MenuTest();   //Pagina dove viene caricati la scelta fra la misura e configurazioni
		pnlLoadTest.setEventHandler(this);
		
		pnlMenuSaveSend = new MenuSaveSend();  //Pagina da dove è possibile salvare e inviare configurazioni
		pnlMenuSaveSend.setEventHandler(this);
		
		// The measurement page is the only page given the application object and the frame.
		pnlMeasurement = new Measurement(fapp, frmFacileWinEN);
		pnlMeasurement.setEventHandler(this);	
		
		pnlSettingsComm = new SettingsComm();
		pnlSettingsComm.setEventHandler(this);
		
		// No previous page is marked valid yet. The setPageIntro call below turns the flag true
		// while recording a null ultimaPagina, because currPage starts null.
		fapp.ultimaPaginaValida = false;
		
		// This class is the listener, so each tick lands in actionPerformed's final else branch.
		tmr = new Timer(100, this);
		setPageIntro();  
	}	
		
	
	/**
	 * Mostra la finestra principale.
	 */	
	public void facileShow()
	{
		frmFacileWinEN.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Home goes offline and closes the Modbus link, then waits in endTestTimer for any running
		// poll before returning to the intro page.
		if(e.getSource() == btnHome)		
		{
			fapp.isOffline = true;
			fapp.modbus_close();
			endTestTimer();
			setPageIntro();
		}
		else if(e.getSource() == btnAvanti)
		{				
			// Next has targets for only five pages. On the others the page setter disables the
			// button, and a click there does nothing.
			if(currPage == PagesEnum.Intro)
			{
				setConnectionType();
			}
			else if(currPage == PagesEnum.ConnectionMode)
			{
				setCommPortSelection();
			}
			else if(currPage == PagesEnum.CommPortSelection)
			{
				setLoadTest();
			}
			else if(currPage == PagesEnum.SettingsComm)
			{
				setSettingsPage();
			}
			else if(currPage == PagesEnum.Settings)
			{
				setMenuSaveSendTest();
			}

			
		}
		else if(e.getSource() == btnEsci)
		{
			exitFromApp();
		}
		else if (e.getSource() == btnIndietro)
		{
			// Back walks the configuration chain in reverse: MenuSaveSend to Settings, Settings to
			// SettingsComm, SettingsComm to LoadTest.
			if (currPage == PagesEnum.ConnectionTypeWnd)
			{
				setPageIntro();
			}
			else if (currPage == PagesEnum.ConnectionMode)
			{
				setConnectionType();
			}
			else if (currPage == PagesEnum.LoadTest)
			{
				// LoadTest can be reached two ways. Offline it was entered through the
				// FacileEvOffline event, so Back returns to ConnectionType; otherwise Back returns
				// to port selection.
				if (fapp.isOffline == true)
				{
					setConnectionType();
				}
				else
				{
					setCommPortSelection();
				}
			}
			else if(currPage == PagesEnum.Settings)
			{
				setSettingsCommunication();
			}
			else if (currPage == PagesEnum.CommPortSelection)
			{
				setPageConnectionMode();
			}
			else if (currPage == PagesEnum.MeasurementWnd)
			{
				// The timer is not stopped here. The next tick sees that currPage is no longer
				// MeasurementWnd and starts no new poll, which ends the loop.
				fapp.isOffline = true;
				setConnectionType();
			}
			else if(currPage == PagesEnum.MenuSaveSend)
			{
				setSettingsPage();
			}
			else if(currPage == PagesEnum.SettingsComm)
			{
				setLoadTest();
			}
		}
		else if(e.getSource() == mntmChangeLanguage)
		{		
			// isOk is read only after setVisible returns. On OK the timer is stopped, the chosen
			// code goes to FacileParam and saveAppIni, and the frame is disposed. The fth flags
			// then mark a language change (ended false, changeLang true), not an end.
			FacileLangEN fd = new FacileLangEN();
			fd.showCentered(frmFacileWinEN.getBounds());
			fd.setVisible(true);
			
			if(fd.isOk())
			{
				endTestTimer();
				
				fapp.lang = fd.getLang();	
				FacileParam.selectedLang = fapp.lang.code;
				fapp.saveAppIni();	
											
				frmFacileWinEN.setVisible(false);
				frmFacileWinEN.dispose();
				fth.ended = false;
				fth.changeLang = true;
				
			}
			
			// The dialog is disposed whether or not the language changed.
			fd.dispose();
		}
		else if(e.getSource() == mntmQuit)
		{				
			
			quitApplication();	
				
		}
		else
		{
			// Only the poll timer reaches this branch. The timer is stopped, and on the
			// measurement page one read runs on a fresh thread that restarts the timer when the
			// read returns. Within a cycle the next read therefore begins only after the previous
			// one ends. On any other page nothing restarts the timer.
			tmr.stop();
		
			if (currPage == PagesEnum.MeasurementWnd)
			{			
				t = new Thread(new Runnable() {
				@Override
				public void run() {
					readTestFromDev();
					tmr.start();
				}
				});
				t.start();
			}
		}
	}
	
	/**
	 * The quit menu item is created in initialize, together with the other menu item.
	 */
	private JMenuItem mntmQuit;
	
	@Override
	public void executeEvent(EventsEnum ev) {
		// Panels post these events through the handler set with setEventHandler. Each event maps
		// to a page change, a device action or a file action.
		if(ev == EventsEnum.FacileEvCfg)
		{	
			setConnectionType();

		}
		else if(ev == EventsEnum.FacileEvOffline)
		{
			// Skips the device connection and shows the test menu in offline mode. That mode also
			// decides where Back goes from LoadTest.
			fapp.isOffline = true;
			setLoadTest();
		}
		else if(ev == EventsEnum.FacileEvUSB)
		{			
			setPageConnectionMode();
		}
		else if(ev == EventsEnum.StartConnManually)
		{
			startConnectingToDevice();
		}
		else if(ev == EventsEnum.UpdateCommPorts)
		{
			updateCommPorts();
		}
		else if(ev == EventsEnum.FacileEvTest)
		{
			setMeasPage();
		}
		else if(ev == EventsEnum.FacileEvCfgDefault)
		{
			// Resets Params to factory defaults, then opens the communication settings page to
			// show them.
			Params.setFactoryDefault();
			setSettingsCommunication();
		}
		else if(ev == EventsEnum.FacileEvLoadDev)
		{		
			// The page changes only when readCfgFromDev reports that all four required register
			// blocks were read.
			if(readCfgFromDev())
			{
				setSettingsCommunication();
			}
		}
		else if(ev == EventsEnum.FacileEvSendDev)
		{
			// On failure sendCfgToDev has already closed the link and shown an error, so the page
			// stays.
			if(sendCfgToDev())
			{
				setMeasPage();
			}
		}
		else if(ev == EventsEnum.FacileEvSaveFile)
		{
			saveSettingsFile();
		}
		else if(ev == EventsEnum.FacileEvLoadFile)
		{
			loadSettingsFile();
		}
		else if (ev == EventsEnum.FacileEvGoCfgStart)
		{
			setLoadTest();
		}
	}
	
	
	
	/**
	 * Every page setter calls this first and then sets which buttons are enabled. The outgoing
	 * page is stored in fapp.ultimaPagina before currPage changes. The hide, sleep, show cycle
	 * blocks the calling thread for 50 ms; an interrupt is only printed, and the panel is shown
	 * anyway.
	 */
	protected void setFacilePage(PagesEnum p, Component c)
	{
		fapp.ultimaPagina  = currPage;
		fapp.ultimaPaginaValida = true;
		currPage = p;
		
		pnlTab.removeAll();
		pnlTab.add(c);	
		pnlTab.repaint();
		pnlTab.setVisible(false);
		
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		pnlTab.setVisible(true);
	}
	
	protected void setPageIntro()
	{
		setFacilePage(PagesEnum.Intro, pnlIntroWnd);	
		
		btnHome.setEnabled(false);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(false);		
		
		// Resetting the title removes the firmware and machine ID that startConnectingToDevice
		// appends.
		frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0.");
	}
	
	protected void setConnectionType()
	{
		setFacilePage(PagesEnum.ConnectionTypeWnd, pnlConnType);	
		
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
		
	}
	
	protected void setPageConnectionMode()
	{
		setFacilePage(PagesEnum.ConnectionMode, pnlConnMode);
		
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setFacileCommPortSelection()
	{
		setFacilePage(PagesEnum.ConnectionMode, pnlConnMode);
		
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	protected void setMeasPage()
	{
		setFacilePage(PagesEnum.MeasurementWnd, pnlMeasurement);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
		
		// Timer.start waits the initial delay, also when the poll thread restarts the timer. Each
		// new read therefore begins about 5 ms after the previous one returns, plus the read time.
		tmr.setInitialDelay(5);
		tmr.setDelay(10);
		tmr.setRepeats(false);			// the timer runs only once (set to true to execute repeated times)
		tmr.start();	      
	}
	
	protected void setCommPortSelection()
	{
		// The port list is re-queried every time this page is entered.
		String[] coms =  fapp.facileGetCommPorts();
		pnlCommPortSelection.setSerialPorts(coms);	

		setFacilePage(PagesEnum.CommPortSelection, pnlCommPortSelection);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	protected void setLoadTest()
	{
		// The test menu is told the offline state before it is shown.
		pnlLoadTest.setOffline(fapp.isOffline);
		setFacilePage(PagesEnum.LoadTest, pnlLoadTest);		
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	
	protected void setSettingsPage()
	{
		// The settings panel is re-initialised before it is shown, so the page reflects the
		// current settings, for example after a file load.
		pnlSettings.initSettings();
		
		setFacilePage(PagesEnum.Settings, pnlSettings);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);
		btnIndietro.setEnabled(true);
	}
	
	
	protected void setSettingsCommunication() //Pagina configurazione comunicazione
	{
		pnlSettingsComm.initSettings();
		String[] coms =  fapp.facileGetCommPorts();
		pnlCommPortSelection.setSerialPorts(coms);	
		setFacilePage(PagesEnum.SettingsComm, pnlSettingsComm);		
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(true);		
		btnIndietro.setEnabled(true);		
	}
	
	protected void setMenuSaveSendTest()
	{
		pnlMenuSaveSend.setOffline(fapp.isOffline);
		setFacilePage(PagesEnum.MenuSaveSend, pnlMenuSaveSend);
		btnHome.setEnabled(true);
		btnAvanti.setEnabled(false);
		btnIndietro.setEnabled(true);
	}
	
	
	
	protected void updateCommPorts()
	{
		String[] coms =  fapp.facileGetCommPorts();
		pnlCommPortSelection.setSerialPorts(coms);
	}
	
	private void startConnectingToDevice()
	{		
		//Parametri MODBUS
		Object[] options = { FacileParam.loadLanguage("btnContinue") };
		
		String com = pnlCommPortSelection.getSelectedComPort();
		
		System.out.println("Odabrani COM port:" + com);
		
		//Parametri modbus predefiniti per la connessione
		fapp.modbusAddr = 1;
		fapp.comBaud = 3;
		Params.mbBaud = 3;
		fapp.comParity = 0;
		fapp.qiDelay = 1;
							
		// checkConnected false shows the no-connection error and closes the link. When it is true,
		// fw_read selects the message: -1 is a communication error, 0 to 768 inclusive is
		// accepted, and anything else is reported as incompatible.
		if(fapp.checkConnected(com))
		{
			//Se la comunicazione non fosse riuscita
			if (fapp.fw_read == -1)
			{
				JOptionPane.showOptionDialog(frmFacileWinEN,
		                FacileParam.loadLanguage("msgBoxConnErrorText"),
		                FacileParam.loadLanguage("APPNAME"),
		                JOptionPane.YES_NO_OPTION,
		                JOptionPane.INFORMATION_MESSAGE,
		                null,
		                options,
		                options[0]);
			}
			
			//Se la comunicazione fosse riuscita e il firmware fosse compatibile
			else if (fapp.fw_read >= 0 && fapp.fw_read <= 768)
			{				
				// The title now shows the firmware and machine ID read during the probe.
				// setPageIntro resets it.
				frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0 " + Params.appFirmware 
						+ " "+FacileParam.loadLanguage("MachineIDTitle") + Params.machineID);
				
				JOptionPane.showOptionDialog(frmFacileWinEN,
		                FacileParam.loadLanguage("msgBoxConnOK"),
		                FacileParam.loadLanguage("APPNAME"),
		                JOptionPane.YES_NO_OPTION,
		                JOptionPane.INFORMATION_MESSAGE,		                
		                null,
		                options,
		                options[0]);				
								
				// An accepted device goes straight to the test menu with isOffline left as it was.
				setLoadTest();					        		      
					
			}
			
			//Se la comunicazione fra PC e dispositivo fosse riuscita, ma il firmware fosee incompatibile
			else
			{	
				// fw_read is split into three decimal digits for the format string. For example,
				// 812 gives 812/100 = 8, (812%100)/10 = 1 and 812%100%10 = 2.
				JOptionPane.showOptionDialog(frmFacileWinEN,
		                String.format(FacileParam.loadLanguage("msgBoxIncompatabile"), fapp.fw_read/100, (fapp.fw_read%100)/10, (fapp.fw_read%100)%10),
		                FacileParam.loadLanguage("APPNAME"),
		                JOptionPane.YES_NO_OPTION,
		                JOptionPane.WARNING_MESSAGE,
		                null,
		                options,
		                options[0]);					      

			}
		}
		else
		{

			JOptionPane.showOptionDialog(frmFacileWinEN,
	                FacileParam.loadLanguage("msgBoxNoConn"),
	                FacileParam.loadLanguage("APPNAME"),
	                JOptionPane.YES_NO_OPTION,
	                JOptionPane.ERROR_MESSAGE,
	                null,
	                options,
	                options[0]);
			
			fapp.modbus_close();
		}
	}
	
	/**
	 * Runs from the quit menu item. It works like exitFromApp, but it also clears changeLang and
	 * does nothing when the answer is No.
	 */
	private void quitApplication()
	{
		//Bottone YES e NO
		Object[] options = {FacileParam.loadLanguage("msgBoxBtnYES"), FacileParam.loadLanguage("msgBoxBtnNO")};
		
		//Utilizzo le stringhe della lingua
		int n = JOptionPane.showOptionDialog(frmFacileWinEN,
        FacileParam.loadLanguage("msgBoxExitAPP"),
        FacileParam.loadLanguage("APPNAME"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[0]);
		
		// With custom options, showOptionDialog returns the index of the chosen button, so index 0
		// (the Yes label) equals YES_OPTION.
		if(n == JOptionPane.YES_OPTION)
		{
			//Quando CHIUDO l'applicazione, prima mi assicuro che il <TIMER>, nel caso in cui stesse andando, non chiuda la comunicazione MODBUS.
			
			endTestTimer();
			
			frmFacileWinEN.setVisible(false);
			frmFacileWinEN.dispose();
			fth.ended = true;
			fth.changeLang = false;
			
		}
	}
	
	/**
	 * The join must come before the stop, because the poll thread restarts the timer as its last
	 * step. Stopping first would let that thread re-arm the timer. An interrupt is swallowed and
	 * the stop still runs. Nothing happens until a poll thread has been started. After that, each
	 * call joins an already finished thread, returns at once, and still stops the timer and closes
	 * the link if a poll opened it.
	 */
	private void endTestTimer()
	{
		// If thread is running, wait for its read to end, then stop the timer it restarts
		if(t != null)
		{
			try
			{
				t.join();
			}
			catch(InterruptedException e)
			{
			}
			tmr.stop();
			if(mbOpened)
			{
				fapp.modbus_close();
				mbOpened = false;
			}
		}		
	}
	
	
	/**
	 * Writes the edited settings to the device, then sends command 0xC1C0 to register 0x78. On
	 * success it also calls sendResetDevCommand. Returns true only when the device accepted the
	 * filter, non-volatile and command writes.
	 */
	private boolean sendCfgToDev()
	{
		// ok stays false when modbus_open fails. No register is then written and the error branch
		// below runs.
		boolean ok = false;
		byte[] reply = null;
		if(fapp.modbus_open())
		{
			long[] values = new long[1];
			long[] valuesRE = new long[1];
			
			// Packs the eight 0/1 flags into one bitmask, with element i in bit i. For example,
			// {1,0,1,0,0,0,0,0} gives 1 + 4 = 5. readCfgFromDev unpacks the value the same way. An
			// element other than 0 or 1 would spill into other bits.
			values[0] = Params.FLedge[0] * 1 + Params.FLedge[1] * 2 + Params.FLedge[2] * 4 + Params.FLedge[3] * 8 + Params.FLedge[4] * 16 + Params.FLedge[5] * 32 + Params.FLedge[6] * 64 + Params.FLedge[7] * 128;
			valuesRE[0] = Params.RisingEdge[0] * 1 + Params.RisingEdge[1] * 2 + Params.RisingEdge[2] * 4 + Params.RisingEdge[3] * 8 + Params.RisingEdge[4] * 16 + Params.RisingEdge[5] * 32 + Params.RisingEdge[6] * 64 + Params.RisingEdge[7] * 128;
			
			// The replies of the first four writes are overwritten before any check. ok depends
			// only on the filter writes, the 0x5C write and the 0x78 write.
			reply = fapp.modbus_write_single_register(0x4E, values[0]);
			reply = fapp.modbus_write_single_register(0x5B, valuesRE[0]);

			
			reply = fapp.modbus_write_single_register(0x5E, Params.mbBaud);		
			
			long[] commValues = new long[1];
			
			// Puts the address in the high byte, the parity in bits 0-1 and the stop bit in bit 2.
			// For example, address 3, parity 2 and stop bit 1 give 768 + 2 + 4 = 774. The masks in
			// readCfgFromDev recover 3, 2 and 1 from that value.
			commValues[0] = Params.mbAddr * 256 + Params.mbParity * 1 + Params.mbStopbit * 4; //Attenzione
			
			reply = fapp.modbus_write_single_register(0x5D, commValues[0]);
			
			// The eight filter values go to registers 0x4F through 0x56, one per register. The
			// chain stops at the first null reply, and ok becomes true only when all eight
			// replied.
			reply = fapp.modbus_write_single_register(0x4F, Params.filterValue[0]);
			
			if(reply != null)
			{
				reply = fapp.modbus_write_single_register(0x50, Params.filterValue[1]);
				
				if(reply != null)
				{
					reply = fapp.modbus_write_single_register(0x51, Params.filterValue[2]);
					
					if(reply != null)
					{
						reply = fapp.modbus_write_single_register(0x52, Params.filterValue[3]);
						
						if(reply != null)
						{
							reply = fapp.modbus_write_single_register(0x53, Params.filterValue[4]);
							
							if(reply != null)
							{
								reply = fapp.modbus_write_single_register(0x54, Params.filterValue[5]);
								
								if(reply != null)
								{
									reply = fapp.modbus_write_single_register(0x55, Params.filterValue[6]);
									
									if(reply != null)
									{
										reply = fapp.modbus_write_single_register(0x56, Params.filterValue[7]);
										
										if(reply != null)
										{
											ok = true;
										}
									}
								}
							}
						}
					}
				}
			}
			
			long[] nonVolatile = new long[1];
			
			// Multiplying by 16384 (0x4000) puts the flag in bit 14, which readCfgFromDev reads
			// back as 0 or 1. This write happens even after a failed filter chain, and a null
			// reply forces ok to false.
			nonVolatile[0] = Params.nonVolatileTot * 16384;			
			
			reply = fapp.modbus_write_single_register(0x5C, nonVolatile[0]);
			
			if(reply == null)
			{
				ok = false;
			}
			
			if (ok == true)
			{
				// The command word is sent only when every checked write succeeded. A null reply
				// turns the whole send into a failure.
				reply = fapp.modbus_write_single_register(0x78, 0xC1C0);
				
				if (reply == null)
				{
					ok = false;
				}				
			}					
		}	
		
		Object[] options3 = {FacileParam.loadLanguage("btnContinue") };
		
		if(ok == true)
		{
			JOptionPane.showOptionDialog(frmFacileWinEN,
	                FacileParam.loadLanguage("setConf"),
	                FacileParam.loadLanguage("APPNAME"),
	                JOptionPane.YES_NO_OPTION,
	                JOptionPane.INFORMATION_MESSAGE,		                
	                null,
	                options3,
	                options3[0]);	
			
			// The reset command's result is ignored: the success dialog has already been shown,
			// and the method still returns true.
			sendResetDevCommand();		
		}
		else
		{
			// On failure the link is closed before the error dialog appears.
			fapp.modbus_close();
			
			JOptionPane.showOptionDialog(frmFacileWinEN,
	                FacileParam.loadLanguage("setConfErr"),
	                FacileParam.loadLanguage("APPNAME"),
	                JOptionPane.YES_NO_OPTION,
	                JOptionPane.ERROR_MESSAGE,		                
	                null,
	                options3,
	                options3[0]);
		}
			
		return ok;
	}
	
	/**
	 * Writes the value 0xC1A0 to the same register 0x78 used for the command word in sendCfgToDev.
	 * Returns true when a reply came back.
	 */
	private boolean sendResetDevCommand()
	{
		byte[] reply = null;
		boolean ok = false;
		reply = fapp.modbus_write_single_register(0x78, 0xC1A0);
			
		if(reply != null)
		{
			ok = true;
		}		
		return ok;
	}
	
	private boolean readCfgFromDev()
	{
		// Each block is read on its own, and a failed read leaves its Params fields unchanged. ok
		// requires the edge, rising-edge, threshold and filter blocks. Failures of the comm, baud
		// and non-volatile reads do not affect the result. The link is left open on return.
		boolean ok = false;
		
		int[] valuesCommSet = null;
		
		int[] valuesComm = null;
			
		int[] valuesFRsetting = null;
		
		int[] valuesREsetting = null;
		
		int[] valuesTHSettings = null;
		
		int[] valuesFilterSettings = null;
		
		int[] nonVolatile = null;
		
		if(fapp.modbus_open())
		{
			valuesCommSet = fapp.modbus_read_holding_register(0x5D, 1);						
			if(valuesCommSet != null)
			{
				// Reverses the packing in sendCfgToDev. For example, 774 gives parity 774 & 3 = 2,
				// stop bit (774 & 4)/4 = 1 and address (774 & 0xFF00)/256 = 3.
				Params.mbParity = valuesCommSet[0] & 0x0003; 									//Individuazione della parity
				Params.mbStopbit = (valuesCommSet[0] & 0x0004)/4; 								//Individuazione dello stopbit: 0 = 1 stopbit; 1 = 2 stopbit
	        	Params.mbAddr = (valuesCommSet[0] & 0xFF00) / 256;
			}			
			valuesComm = fapp.modbus_read_holding_register(0x5E, 1);			
			if(valuesComm != null)
			{
				Params.mbBaud = valuesComm[0];
			}						
			valuesFRsetting = fapp.modbus_read_holding_register(0x4E, 1);			
			if(valuesFRsetting != null)
			{		
				// Bit i of the register becomes flag i; for example, a register value of 5 gives
				// {1,0,1,0,0,0,0,0}.
				Params.FLedge[0] = (valuesFRsetting[0] & 0b00000001) / 1; 	// XX[00] : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[1] = (valuesFRsetting[0] & 0b00000010) / 2; 	// x[0]X[00]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[2] = (valuesFRsetting[0] & 0b00000100) / 4; 	// x[00]X[0]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[3] = (valuesFRsetting[0] & 0b00001000) / 8; 	// x[000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[4] = (valuesFRsetting[0] & 0b00010000) / 16; 	// x[0000]XX[0000]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[5] = (valuesFRsetting[0] & 0b00100000) / 32; 	// x[00000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[6] = (valuesFRsetting[0] & 0b01000000) / 64; 	// x[000000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.FLedge[7] = (valuesFRsetting[0] & 0b10000000) / 128; 	// x[0000000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).	
			}			
			valuesREsetting = fapp.modbus_read_holding_register(0x5B, 1);			
			if(valuesREsetting != null)
			{		
				Params.RisingEdge[0] = (valuesREsetting[0] & 0b00000001) / 1; 	// XX[00] : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[1] = (valuesREsetting[0] & 0b00000010) / 2; 	// x[0]X[00]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[2] = (valuesREsetting[0] & 0b00000100) / 4; 	// x[00]X[0]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[3] = (valuesREsetting[0] & 0b00001000) / 8; 	// x[000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[4] = (valuesREsetting[0] & 0b00010000) / 16; 	// x[0000]XX[0000]  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[5] = (valuesREsetting[0] & 0b00100000) / 32; 	// x[00000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[6] = (valuesREsetting[0] & 0b01000000) / 64; 	// x[000000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).
				Params.RisingEdge[7] = (valuesREsetting[0] & 0b10000000) / 128; 	// x[0000000]X  : 0x00 (Falling Edge), 0x01 (Rising Edge).	
			}
			
			// Of the 24 registers read, each threshold is built from two consecutive ones at
			// offsets 0, 2, ..., 14. Offsets 16 to 23 are not used here.
			valuesTHSettings = fapp.modbus_read_holding_register(0x32, 24);			
			if(valuesTHSettings != null)
			{				
				Params.thresholdValue[0] = fapp.modbus_lsw_to_long(valuesTHSettings, 0);
				Params.thresholdValue[1] = fapp.modbus_lsw_to_long(valuesTHSettings, 2);
				Params.thresholdValue[2] = fapp.modbus_lsw_to_long(valuesTHSettings, 4);
				Params.thresholdValue[3] = fapp.modbus_lsw_to_long(valuesTHSettings, 6);
				Params.thresholdValue[4] = fapp.modbus_lsw_to_long(valuesTHSettings, 8);
				Params.thresholdValue[5] = fapp.modbus_lsw_to_long(valuesTHSettings, 10);
				Params.thresholdValue[6] = fapp.modbus_lsw_to_long(valuesTHSettings, 12);
				Params.thresholdValue[7] = fapp.modbus_lsw_to_long(valuesTHSettings, 14);
				
			}		
			
			// Of the 12 registers read, the first eight map to the filter registers 0x4F through
			// 0x56 that sendCfgToDev writes.
			valuesFilterSettings = fapp.modbus_read_holding_register(0x4F, 12);			
			if(valuesFilterSettings != null)
			{	
				Params.filterValue[0] = valuesFilterSettings[0];
				Params.filterValue[1] = valuesFilterSettings[1];
				Params.filterValue[2] = valuesFilterSettings[2];
				Params.filterValue[3] = valuesFilterSettings[3];
				Params.filterValue[4] = valuesFilterSettings[4];
				Params.filterValue[5] = valuesFilterSettings[5];
				Params.filterValue[6] = valuesFilterSettings[6];
				Params.filterValue[7] = valuesFilterSettings[7];
			}					
				
				nonVolatile = fapp.modbus_read_holding_register(0x5C, 1);				
				if(nonVolatile != null)
				{
					// Keeps only bit 14 as 0 or 1; for example, 0x4000 gives 1 and 0x3FFF gives 0.
					Params.nonVolatileTot = (nonVolatile[0] & 0x4000)/0x4000;
				}					
			
				if(valuesFilterSettings != null && valuesFRsetting != null && valuesREsetting != null && valuesTHSettings != null)
				{
					ok = true;
				}
		}
			
		return ok;
	}

	/************Legge i dati di misura dal dispositivo**********************/
	private boolean readTestFromDev()  	
	{
		// Runs on the poll thread started by a timer tick, and its return value is not used there.
		// The first call copies the Params com settings into fapp and opens the link once; later
		// calls reuse it while mbOpened is true. If the open fails nothing is read, and the caller
		// still restarts the timer.
		boolean ok = false;	
		
		try				
		{			
			byte[] reply = null;
			Object[] options3 = { FacileParam.loadLanguage("btnContinue") };				
			
			ok = false;
			
			if(mbOpened)
			{
				ok = true;
			}
			else
			{
				fapp.comBaud = Params.mbBaud;
				fapp.comParity = Params.mbParity;
				fapp.comStopBits = Params.mbStopbit;
				fapp.modbusAddr = Params.mbAddr;
				
				if(fapp.modbus_open())
				{
					mbOpened = true;
					ok = true;
				}
			}		
			
			if(ok)
			{		
				// These reads are not null-checked. A null result makes the indexing below throw
				// NullPointerException, which the catch at the end turns into false; the panel
				// then keeps its previous values for that cycle.
				int[] baudRate = fapp.modbus_read_holding_register(0x5E, 1);								
				int[] parity = fapp.modbus_read_holding_register(0x5D, 1);
				// Parity comes from the low two bits of the 0x5D register. A value of 3 leaves the
				// description empty.
				int parityN = parity[0] & 0x0003;
				String parityDesc = "";
				if (parityN == 0){
					parityDesc = "NONE";
				}
				else if(parityN == 1){
					parityDesc = "ODD";
				}
				else if(parityN == 2){
					parityDesc = "EVEN";
				}				
				
				// The device's baud value replaces fapp.comBaud, so getBaudString reports what the
				// device holds.
				fapp.comBaud = baudRate[0];
				// The 24 registers starting at 0x0E are passed raw to setValues.
				int[] valuesTotalizer = fapp.modbus_read_holding_register(0xE, 24);				
				
				int[] totalizerStatus = fapp.modbus_read_holding_register(3, 1);	//Stato totalizzatori
				// Only the first eight of the twelve slots are filled; the rest stay 0.
				int[] totalizerStatusArray = new int[12];					//Stato totalizzatori
				totalizerStatusArray[0] = (totalizerStatus[0] & 0b00000001) / 1;  //Totalizer
				totalizerStatusArray[1] = (totalizerStatus[0] & 0b00000010) / 2; 
				totalizerStatusArray[2] = (totalizerStatus[0] & 0b00000100) / 4; 
				totalizerStatusArray[3] = (totalizerStatus[0] & 0b00001000) / 8;
				totalizerStatusArray[4] = (totalizerStatus[0] & 0b00010000) / 16;
				totalizerStatusArray[5] = (totalizerStatus[0] & 0b00100000) / 32; 
				totalizerStatusArray[6] = (totalizerStatus[0] & 0b01000000) / 64; 
				totalizerStatusArray[7] = (totalizerStatus[0] & 0b10000000) / 128;		
				
				int[] overunderStatus = fapp.modbus_read_holding_register(11, 1);	//Stato over/under
				int[] overunderStatusArray = new int[12];					//Stato over/under
				overunderStatusArray[0] = (overunderStatus[0] & 0b00000001) / 1;  //Overunder
				overunderStatusArray[1] = (overunderStatus[0] & 0b00000010) / 2; 
				overunderStatusArray[2] = (overunderStatus[0] & 0b00000100) / 4; 
				overunderStatusArray[3] = (overunderStatus[0] & 0b00001000) / 8;
				overunderStatusArray[4] = (overunderStatus[0] & 0b00010000) / 16;
				overunderStatusArray[5] = (overunderStatus[0] & 0b00100000) / 32; 
				overunderStatusArray[6] = (overunderStatus[0] & 0b01000000) / 64; 
				overunderStatusArray[7] = (overunderStatus[0] & 0b10000000) / 128;
				
				int[] onoffdigout = fapp.modbus_read_holding_register(10, 1);	//Visualizzazione tabella onoff digital output
				// Only the low four bits of register 10 are unpacked.
				int[] onoffdigoutArray = new int[4];					//Visualizzazione tabella onoff digital output
				onoffdigoutArray[0] = (onoffdigout[0] & 0b00000001) / 1;  //onoffdigout
				onoffdigoutArray[1] = (onoffdigout[0] & 0b00000010) / 2; 
				onoffdigoutArray[2] = (onoffdigout[0] & 0b00000100) / 4; 
				onoffdigoutArray[3] = (onoffdigout[0] & 0b00001000) / 8;
				
				int[] alarm = fapp.modbus_read_holding_register(2, 1);	//Visualizzazione tabella allarmi
				int[] alarmArray = new int[8];						//Visualizzazione tabella allarmi
				alarmArray[0] = (alarm[0] & 0b00000001) / 1;  //Alarm
				alarmArray[1] = (alarm[0] & 0b00000010) / 2; 
				alarmArray[2] = (alarm[0] & 0b00000100) / 4; 
				alarmArray[3] = (alarm[0] & 0b00001000) / 8;
				alarmArray[4] = (alarm[0] & 0b00010000) / 16;
				alarmArray[5] = (alarm[0] & 0b00100000) / 32; 
				alarmArray[6] = (alarm[0] & 0b01000000) / 64; 
				alarmArray[7] = (alarm[0] & 0b10000000) / 128;	
				
				int[] digOutStatus = fapp.modbus_read_holding_register(4, 1);	//Visualizzazione tabella digital output
				int[] digOutStatusArray = new int[4];						//Visualizzazione tabella digital output
				digOutStatusArray[0] = (digOutStatus[0] & 0b00000001) / 1;  //Dig Output
				digOutStatusArray[1] = (digOutStatus[0] & 0b00000010) / 2; 
				digOutStatusArray[2] = (digOutStatus[0] & 0b00000100) / 4; 
				digOutStatusArray[3] = (digOutStatus[0] & 0b00001000) / 8;					
				
				// Each of the three registers is printed in decimal, in the order 2, 1, 0. A
				// three-digit value gets a leading zero (915 becomes "0915"); other lengths pass
				// unchanged (42 stays "42").
				int[] serialNumber = fapp.modbus_read_holding_register(0x7B, 3);		//Valore del numero seriale
				String DDhh = "";
				String YYmm = "";
				String MMss = "";
				
				if(String.valueOf(serialNumber[2]).length() == 3){		//YY
					YYmm = "0"+serialNumber[2];
				}else{YYmm = String.valueOf(serialNumber[2]);}
				
				if(String.valueOf(serialNumber[1]).length() == 3){		//DD
					DDhh = "0"+serialNumber[1];
				}else{DDhh = String.valueOf(serialNumber[1]);}
				
				if(String.valueOf(serialNumber[0]).length() == 3){		//mm
					MMss = "0"+serialNumber[0];
				}else{MMss = String.valueOf(serialNumber[0]);}
				
				pnlMeasurement.setCommString(fapp.getBaudString() + " Baud, Parity: " + parityDesc + ", " + fapp.getStopBitsString() +" Stopbit " + "- File TAR:" + YYmm + DDhh + MMss + " - FW = " + Params.appFirmware);
				
				long[] writeValue = null;
				
				int overunderStatusArraySelected[] = null;
				int onoffdigStatusArraySelected[] = null;
				
				// At most one pending write runs per cycle, selected by code 1, 2 or 3. It runs
				// after the reads, so the values shown this cycle come from before the write. ok
				// is already true from opening the link, so a failed write does not lower it.
				if (pnlMeasurement.getWritePending() == 1)
				{
					pnlMeasurement.resetWritePending();
					
					writeValue = new long[1];
					
					overunderStatusArraySelected = pnlMeasurement.getArrayOverUnderStatus();				
					
					// Packs the eight over/under flags into one byte written to register 0x0B,
					// which is the register read above as overunderStatus.
					writeValue[0] = overunderStatusArraySelected[0] * 1 +
									overunderStatusArraySelected[1] * 2 + 
									overunderStatusArraySelected[2] * 4 + 
									overunderStatusArraySelected[3] * 8 + 
									overunderStatusArraySelected[4] * 16 + 
									overunderStatusArraySelected[5] * 32 + 
									overunderStatusArraySelected[6] * 64 + 
									overunderStatusArraySelected[7] * 128;
					
					reply = fapp.modbus_write_single_register(0x0B, writeValue[0]);
					
					if(reply != null)
					{
						ok = true;
					}	
				}
				else if (pnlMeasurement.getWritePending() == 2)
				{
					pnlMeasurement.resetWritePending();
					
					writeValue = new long[1];
					
					
					onoffdigStatusArraySelected = pnlMeasurement.getArrayDigOutStatus();				
					
					// Packs four flags into the low nibble of register 0x0A, which is read above
					// as onoffdigout.
					writeValue[0] = onoffdigStatusArraySelected[0] * 1 +
									onoffdigStatusArraySelected[1] * 2 + 
									onoffdigStatusArraySelected[2] * 4 + 
									onoffdigStatusArraySelected[3] * 8;								
					
					reply = fapp.modbus_write_single_register(0x0A, writeValue[0]);
					
					if(reply != null)
					{
						ok = true;
					}	
				}			
				else if (pnlMeasurement.getWritePending() == 3)
				{
					// The source and value are taken before the pending flag is reset. The value
					// is split across two registers, written at 0x0E plus the source: source 4
					// writes at 0x12.
					int writeSource = pnlMeasurement.getWriteSource();
					long writeVal = pnlMeasurement.getWriteValue();
					pnlMeasurement.resetWritePending();
					
					long[] values = fapp.long_to_16bit_reg(writeVal); 				//Valore suddiviso su 2 registri
							
					reply = fapp.modbus_write_multiple_register(0x0E + writeSource, values);
					
					if(reply != null)
					{
						ok = true;
					}					
				}
				
				// The panel is advanced before the new values are handed over.
				pnlMeasurement.avanzamento(); 
				
				pnlMeasurement.setValues(valuesTotalizer, totalizerStatusArray, overunderStatusArray, onoffdigoutArray, alarmArray, digOutStatusArray);
			}					
		}
		catch (NullPointerException ex) 
		{
			ok = false;
		}
		
		return ok;		
	}
	

	
	public static String setDateParsing(String date) throws ParseException 
	{
		// Parses the text as month and day and formats it back. SimpleDateFormat is lenient by
		// default, so an impossible date rolls over: "0230" becomes February 30, 1970, which is
		// March 2, giving "0302". Input that does not parse raises ParseException.
		SimpleDateFormat formatter =  new SimpleDateFormat("MMdd");
		return formatter.format(formatter.parse(date));
	}	
	
	private void saveSettingsFile()
	{
		JFileChooser	f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only .txt files are listed; FileNameExtensionFilter compares extensions without regard
		// to case.
		f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE", "TXT"));
		
		f.setMultiSelectionEnabled(false);

		if(f.showSaveDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();
			
			String path = fn.getAbsolutePath();
	        String extension = ".TXT";

	        // The check ignores case: "cfg" becomes "cfg.TXT", and "cfg.txt" stays as it is.
	        if (!path.toUpperCase().endsWith(extension)) 
	        {
	        	fn = new File(path + extension);
	        }
	        
	        Object[] options3 = { "CONTINUE" };	        
	        boolean toSave = false;
	        
			// An existing file needs confirmation, and Cancel is the default button. OK is option
			// 0, which equals OK_OPTION.
			if(fn.exists())
			{
				//Bottone OK e Cancel
				Object[] options2 = {FacileParam.loadLanguage("msgBoxBtnOK"), FacileParam.loadLanguage("msgBoxBtnCancel")};
				
				//Utilizzo le stringhe della lingua
				int n = JOptionPane.showOptionDialog(frmFacileWinEN,
						FacileParam.loadLanguage("msgBoxSaveSettings"),
		        FacileParam.loadLanguage("APPNAME"),
		        JOptionPane.YES_NO_OPTION,
		        JOptionPane.WARNING_MESSAGE,
		        null,
		        options2,
		        options2[1]);
				
				if(n == JOptionPane.OK_OPTION)
				{
					toSave = true;
				}
			}
			else
			{
				toSave = true;
			}
			
			//MANCA DISATTIVAZIONE TIMER			
			
			if(toSave)
			{
				// A failed saveCfg shows an error; a successful save shows no message.
				if(!fapp.saveCfg(fn.getAbsolutePath()))
				{
					JOptionPane.showOptionDialog(frmFacileWinEN,
			                FacileParam.loadLanguage("msgBoxSaveSettingErr"),
			                FacileParam.loadLanguage("APPNAME"),
			                JOptionPane.YES_NO_OPTION,
			                JOptionPane.ERROR_MESSAGE,		                
			                null,
			                options3,
			                options3[0]);
				}
			}
		}
		
	}

/******************Funzione che consente di caricare da file le impostazioni*******************/

	private void loadSettingsFile()
	{
		// Unlike saving, loading appends no extension. The chosen path must name an existing
		// regular file.
		JFileChooser	f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);
		f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE", "TXT"));
		
		f.setMultiSelectionEnabled(false);
		
		if(f.showOpenDialog(frmFacileWinEN) == JFileChooser.APPROVE_OPTION)
		{
			File fn = f.getSelectedFile();
			
			Object[] options3 = {"Load file" };
			
			if(fn.isFile() && fn.exists())
			{
				//MANCA DISATTIVAZIONE TIMER
				
				if(fapp.loadCfg(fn.getAbsolutePath()))
				{
					setSettingsPage();
				}
				else
				{
					JOptionPane.showOptionDialog(frmFacileWinEN,
			                FacileParam.loadLanguage("msgBoxLoadSettingErr"),
			                FacileParam.loadLanguage("APPNAME"),
			                JOptionPane.YES_NO_OPTION,
			                JOptionPane.ERROR_MESSAGE,		                
			                null,
			                options3,
			                options3[0]);
				}
			}
			else
			{
				JOptionPane.showOptionDialog(frmFacileWinEN,
		                FacileParam.loadLanguage("msgBoxLoadSettingNotExist"),
		                FacileParam.loadLanguage("APPNAME"),
		                JOptionPane.YES_NO_OPTION,
		                JOptionPane.ERROR_MESSAGE,		                
		                null,
		                options3,
		                options3[0]);
			}			
		}		
	}

	/**
	 * Runs from the Exit button and from the window's close box. Yes waits for any poll, disposes
	 * the frame and sets fth.ended, leaving changeLang as it is. No switches the frame to
	 * DO_NOTHING_ON_CLOSE, and that setting stays for all later closes. From the close box, with
	 * EXIT_ON_CLOSE still set, Yes or a dismissed dialog (CLOSED_OPTION) lets the default
	 * operation exit the JVM after this method returns.
	 */
	private void exitFromApp()
	{
		//Bottone YES e NO
		Object[] options = {FacileParam.loadLanguage("msgBoxBtnYES"), FacileParam.loadLanguage("msgBoxBtnNO")};
		
		//Utilizzo le stringhe della lingua
		int n = JOptionPane.showOptionDialog(frmFacileWinEN,
        FacileParam.loadLanguage("msgBoxExitAPP"),
        FacileParam.loadLanguage("APPNAME"),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[0]);
		
		if(n == JOptionPane.YES_OPTION)
		{
			//Quando CHIUDO l'applicazione, prima mi assicuro che il <TIMER>, nel caso in cui stesse andando, non chiuda la comunicazione MODBUS.
			
			endTestTimer();
			
			frmFacileWinEN.setVisible(false);
			frmFacileWinEN.dispose();
			fth.ended = true;
			
		}
		else if(n == JOptionPane.NO_OPTION)
		{
			frmFacileWinEN.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}
	}
	
	
	
}
