/*
 * Connects to a Modbus RTU slave over a jSSC serial port and keeps the device configuration in the
 * shared Params fields, which saveCfg and loadCfg write to and read from a properties file. The UI
 * language is kept in a separate 034.ini file. Callers set comName, comBaud, comParity,
 * comStopBits and modbusAddr, then call modbus_open, then the read/write methods, then
 * modbus_close. Each request frame is built with a CRC-16 appended, written to the shared coms
 * port, and the reply is collected by polling, checked for address and CRC, and decoded into
 * 16-bit register values. The conversion helpers split or join floats and 32-bit numbers across
 * pairs of registers.
 */
package sylazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class FacileApp {

	private String appName = "FACILE-APP-";
	
	/**
	 * Property keys used in the saved configuration file; renaming one makes loadCfg fail on files
	 * written with the old key.
	 */
	private String iniKeyLang = "LANG";
	private String iniKeymbBaud = "MBBaudrate";
	private String iniKeyF00 = "F00";
	private String iniKeyF01 = "F01";
	private String iniKeyF02 = "F02";
	private String iniKeyF03 = "F03";
	private String iniKeyF04 = "F04";
	private String iniKeyF05 = "F05";
	private String iniKeyF06 = "F06";
	private String iniKeyF07 = "F07";

	private String iniKeyR00 = "R00";
	private String iniKeyR01 = "R01";
	private String iniKeyR02 = "R02";
	private String iniKeyR03 = "R03";
	private String iniKeyR04 = "R04";
	private String iniKeyR05 = "R05";
	private String iniKeyR06 = "R06";
	private String iniKeyR07 = "R07";
	
	private String iniKeyTh00 = "Tot00";
	private String iniKeyTh01 = "Tot01";
	private String iniKeyTh02 = "Tot02";
	private String iniKeyTh03 = "Tot03";
	private String iniKeyTh04 = "Tot04";
	private String iniKeyTh05 = "Tot05";
	private String iniKeyTh06 = "Tot06";
	private String iniKeyTh07 = "Tot07";
	
	private String iniKeyFreq00 = "Freq00";
	private String iniKeyFreq01 = "Freq01";
	private String iniKeyFreq02 = "Freq02";
	private String iniKeyFreq03 = "Freq03";
	private String iniKeyFreq04 = "Freq04";
	private String iniKeyFreq05 = "Freq05";
	private String iniKeyFreq06 = "Freq06";
	private String iniKeyFreq07 = "Freq07";
	
	private String iniKeyNonVolatileTot = "ENABLE-NON-VOLATILE-TOT";

	private String iniKeyNonVolatileDOUT = "ENABLE-NON-VOLATILE-DOUT";
	private String iniKeyDout1InitStateClosed = "DOUT1INISTATECLOSED";
	private String iniKeyDout2InitStateClosed = "DOUT2INISTATECLOSED";
	private String iniKeyDout3InitStateClosed = "DOUT3INISTATECLOSED";
	private String iniKeyDout4InitStateClosed = "DOUT4INISTATECLOSED";	
	
	public FacileLangEnum lang;

	public FacileParam param = new FacileParam();
	
	public PagesEnum ultimaPagina;
	public boolean ultimaPaginaValida;
	
	/**
	 * Reset to false by checkConnected before each connection attempt.
	 */
	public boolean isOffline;
	
	/**
	 * Port name passed to the SerialPort constructor in modbus_open; it must be set before
	 * opening.
	 */
	public String comName;
	public SerialPort coms;
	/**
	 * Index into bauds (0 to 7), not a baud rate; an index outside that range makes modbus_open
	 * fail and return false.
	 */
	public int comBaud;
	/**
	 * Index into paritys: 0 none, 1 odd, 2 even, the same order getParityString uses.
	 */
	public int comParity;
	/**
	 * Index into stopbits: 0 for one stop bit, 1 for two, as getStopBitsString reports.
	 */
	public int comStopBits;
		
	/**
	 * Prints serial events to the console: for RXCHAR the event value is the number of bytes
	 * waiting, and for CTS and DSR it is 1 when the line is on.
	 */
	static class SerialPortReader implements SerialPortEventListener {

        @Override
        public void serialEvent(SerialPortEvent event) {
            if(event.isRXCHAR()){//If data is available
                System.out.println(String.format("%d", event.getEventValue()));
            }
            else if(event.isCTS()){//If CTS line has changed state
                if(event.getEventValue() == 1){//If line is ON
                    System.out.println("CTS - ON");
                }
                else {
                    System.out.println("CTS - OFF");
                }
            }
            else if(event.isDSR()){//If DSR line has changed state
                if(event.getEventValue() == 1){//If line is ON
                    System.out.println("DSR - ON");
                }
                else {
                    System.out.println("DSR - OFF");
                }
            }
        }
    }
	
    /**
     * Slave address placed in byte 0 of every request and compared with byte 0 of every reply;
     * only the low 8 bits are sent.
     */
    public int modbusAddr;
    /**
     * Reply timeout in milliseconds for modbus_send_request; modbus_open overwrites it with 1000.
     */
    public int modbusTmo;

    public int qiDelay;
    
    /**
     * Firmware byte of the last identified device, or -1 when the reply to checkConnected did not
     * carry the expected machine id.
     */
    public int fw_read = -1;
    
    /**
     * Stores every Params field as a string property under its key, then writes the file. Returns
     * false, with the message printed, on any exception.
     */
    public boolean saveCfg(String filename)
    {
        try {
           Properties p = new Properties();
           
           p.setProperty(iniKeymbBaud, String.valueOf(Params.mbBaud));
           
			p.setProperty(iniKeyF00, String.valueOf(Params.FLedge[0]));
			p.setProperty(iniKeyF01, String.valueOf(Params.FLedge[1]));
			p.setProperty(iniKeyF02, String.valueOf(Params.FLedge[2]));
			p.setProperty(iniKeyF03, String.valueOf(Params.FLedge[3]));
			p.setProperty(iniKeyF04, String.valueOf(Params.FLedge[4]));
			p.setProperty(iniKeyF05, String.valueOf(Params.FLedge[5]));
			p.setProperty(iniKeyF06, String.valueOf(Params.FLedge[6]));
			p.setProperty(iniKeyF07, String.valueOf(Params.FLedge[7]));
			
			p.setProperty(iniKeyR00, String.valueOf(Params.RisingEdge[0]));
			p.setProperty(iniKeyR01, String.valueOf(Params.RisingEdge[1]));
			p.setProperty(iniKeyR02, String.valueOf(Params.RisingEdge[2]));
			p.setProperty(iniKeyR03, String.valueOf(Params.RisingEdge[3]));
			p.setProperty(iniKeyR04, String.valueOf(Params.RisingEdge[4]));
			p.setProperty(iniKeyR05, String.valueOf(Params.RisingEdge[5]));
			p.setProperty(iniKeyR06, String.valueOf(Params.RisingEdge[6]));
			p.setProperty(iniKeyR07, String.valueOf(Params.RisingEdge[7]));
			
			p.setProperty(iniKeyTh00, String.valueOf(Params.thresholdValue[0]));
			p.setProperty(iniKeyTh01, String.valueOf(Params.thresholdValue[1]));
			p.setProperty(iniKeyTh02, String.valueOf(Params.thresholdValue[2]));
			p.setProperty(iniKeyTh03, String.valueOf(Params.thresholdValue[3]));
			p.setProperty(iniKeyTh04, String.valueOf(Params.thresholdValue[4]));
			p.setProperty(iniKeyTh05, String.valueOf(Params.thresholdValue[5]));
			p.setProperty(iniKeyTh06, String.valueOf(Params.thresholdValue[6]));
			p.setProperty(iniKeyTh07, String.valueOf(Params.thresholdValue[7]));
			
			p.setProperty(iniKeyFreq00, String.valueOf(Params.filterValue[0]));
			p.setProperty(iniKeyFreq01, String.valueOf(Params.filterValue[1]));
			p.setProperty(iniKeyFreq02, String.valueOf(Params.filterValue[2]));
			p.setProperty(iniKeyFreq03, String.valueOf(Params.filterValue[3]));
			p.setProperty(iniKeyFreq04, String.valueOf(Params.filterValue[4]));
			p.setProperty(iniKeyFreq05, String.valueOf(Params.filterValue[5]));
			p.setProperty(iniKeyFreq06, String.valueOf(Params.filterValue[6]));
			p.setProperty(iniKeyFreq07, String.valueOf(Params.filterValue[7]));
			
			p.setProperty(iniKeyNonVolatileTot, String.valueOf(Params.nonVolatileTot));

			p.setProperty(iniKeyNonVolatileDOUT, String.valueOf(Params.nonVolatileDout));
			
			p.setProperty(iniKeyDout1InitStateClosed, String.valueOf(Params.doutInitState[0]));
			p.setProperty(iniKeyDout2InitStateClosed, String.valueOf(Params.doutInitState[1]));
			p.setProperty(iniKeyDout3InitStateClosed, String.valueOf(Params.doutInitState[2]));
			p.setProperty(iniKeyDout4InitStateClosed, String.valueOf(Params.doutInitState[3]));
			
           // The try-with-resources closes the stream even if store throws, and the outer catch
           // then turns that failure into false.
           try (FileOutputStream out = new FileOutputStream(filename))
           {
        	   p.store(out, "");
           }

        } catch (Exception ex) {
        	System.out.println(ex.getMessage().toString());
        	return false;
        }
        
       return true;
    }

    /**
     * Loads the properties file, then parses each key back into Params. A missing key gives
     * Integer.valueOf(null), which throws NumberFormatException, so loadCfg returns false.
     */
    public boolean loadCfg(String filename)
    {
        try {
           Properties p = new Properties();
           
           try (FileInputStream in = new FileInputStream(filename))
           {
        	   p.load(in);
           }
           
           // Assignments run in file order, so a failure on one key leaves every field before it
           // already updated from the file and every field after it unchanged.
           Params.mbBaud = Integer.valueOf(p.getProperty(iniKeymbBaud));
			
			Params.FLedge[0] =  Integer.valueOf(p.getProperty(iniKeyF00));
			Params.FLedge[1] = Integer.valueOf(p.getProperty(iniKeyF01));
			Params.FLedge[2] = Integer.valueOf(p.getProperty(iniKeyF02));
			Params.FLedge[3] = Integer.valueOf(p.getProperty(iniKeyF03));
			Params.FLedge[4] = Integer.valueOf(p.getProperty(iniKeyF04));
			Params.FLedge[5] = Integer.valueOf(p.getProperty(iniKeyF05));
			Params.FLedge[6] = Integer.valueOf(p.getProperty(iniKeyF06));
			Params.FLedge[7] = Integer.valueOf(p.getProperty(iniKeyF07));
			
			Params.RisingEdge[0] =  Integer.valueOf(p.getProperty(iniKeyR00));
			Params.RisingEdge[1] = Integer.valueOf(p.getProperty(iniKeyR01));
			Params.RisingEdge[2] = Integer.valueOf(p.getProperty(iniKeyR02));
			Params.RisingEdge[3] = Integer.valueOf(p.getProperty(iniKeyR03));
			Params.RisingEdge[4] = Integer.valueOf(p.getProperty(iniKeyR04));
			Params.RisingEdge[5] = Integer.valueOf(p.getProperty(iniKeyR05));
			Params.RisingEdge[6] = Integer.valueOf(p.getProperty(iniKeyR06));
			Params.RisingEdge[7] = Integer.valueOf(p.getProperty(iniKeyR07));
			
			// Threshold values are parsed as long, matching how saveCfg wrote them; the other
			// arrays are parsed as int.
			Params.thresholdValue[0] =  Long.valueOf(p.getProperty(iniKeyTh00));
			Params.thresholdValue[1] = Long.valueOf(p.getProperty(iniKeyTh01));
			Params.thresholdValue[2] = Long.valueOf(p.getProperty(iniKeyTh02));
			Params.thresholdValue[3] = Long.valueOf(p.getProperty(iniKeyTh03));
			Params.thresholdValue[4] = Long.valueOf(p.getProperty(iniKeyTh04));
			Params.thresholdValue[5] = Long.valueOf(p.getProperty(iniKeyTh05));
			Params.thresholdValue[6] = Long.valueOf(p.getProperty(iniKeyTh06));
			Params.thresholdValue[7] = Long.valueOf(p.getProperty(iniKeyTh07));
			
			Params.filterValue[0] = Integer.valueOf(p.getProperty(iniKeyFreq00));
			Params.filterValue[1] = Integer.valueOf(p.getProperty(iniKeyFreq01));
			Params.filterValue[2] = Integer.valueOf(p.getProperty(iniKeyFreq02));
			Params.filterValue[3] = Integer.valueOf(p.getProperty(iniKeyFreq03));
			Params.filterValue[4] = Integer.valueOf(p.getProperty(iniKeyFreq04));
			Params.filterValue[5] = Integer.valueOf(p.getProperty(iniKeyFreq05));
			Params.filterValue[6] = Integer.valueOf(p.getProperty(iniKeyFreq06));
			Params.filterValue[7] = Integer.valueOf(p.getProperty(iniKeyFreq07));
			
			Params.nonVolatileTot = Integer.valueOf(p.getProperty(iniKeyNonVolatileTot));

			Params.nonVolatileDout = Integer.valueOf(p.getProperty(iniKeyNonVolatileDOUT));
			
			Params.doutInitState[0] = Integer.valueOf(p.getProperty(iniKeyDout1InitStateClosed));
			Params.doutInitState[1] = Integer.valueOf(p.getProperty(iniKeyDout2InitStateClosed));
			Params.doutInitState[2] = Integer.valueOf(p.getProperty(iniKeyDout3InitStateClosed));
			Params.doutInitState[3] = Integer.valueOf(p.getProperty(iniKeyDout4InitStateClosed));
			
        } catch (Exception ex) {
        	System.out.println(ex.getLocalizedMessage());
        	return false;
        }
        
       return true;
    }
    
    
    /**
     * Starts from English, then reads the whole language file and hands its text to
     * FacileParam.setLanguage. A missing or unreadable file is ignored, and saveAppIni runs in
     * every case, so the file is created or rewritten on each load.
     */
    public void loadAppIni()
    {
   	    String p = FacileParam.getApplicationStartUpPath();
   	    File iniFile = new File(p, "034.ini");  
	    String content = "";
	    lang = FacileLangEnum.FacileLangEN;
	    try {  
	      FileReader reader = new FileReader(iniFile);  
	      char[] chars = new char[(int) iniFile.length()];  
	      reader.read(chars);  
	      content = new String(chars);  
	      reader.close();  
	      FacileParam.setLanguage(content);
	    }	   
	    catch (Exception e) {
	    }
	    saveAppIni();
     }
     
    /**
     * Writes the selected language code to 034.ini in the start-up folder, storing "EN" when none
     * is selected. Write errors are ignored.
     */
    public void saveAppIni()
    {
    	String p = FacileParam.getApplicationStartUpPath();
    	File iniFile = new File(p, "034.ini");
    	try {
    		FileWriter writer = new FileWriter(iniFile);
    		if(FacileParam.selectedLang == null)
    			FacileParam.selectedLang = "EN";
    		writer.write(FacileParam.selectedLang.toString());
    		writer.close();
    	}
    	catch (Exception e){
    		
    	}     	
    }
    
    /**
     * Baud rates indexed by comBaud; for example index 3 gives 9600.
     */
    public static int[] bauds = {
    		1200,
    		2400,
    		4800,
    		9600,
    		19200,
    		38400,
    		57600,
    		115200};
	/**
	 * jSSC parity constants indexed by comParity.
	 */
	private int[] paritys = { 
			SerialPort.PARITY_NONE, 
			SerialPort.PARITY_ODD, 
			SerialPort.PARITY_EVEN
			};

	/**
	 * jSSC stop-bit constants indexed by comStopBits.
	 */
	private int[] stopbits = { 
			SerialPort.STOPBITS_1, 
			SerialPort.STOPBITS_2
			};

	
 	/**
 	 * Lists the serial port names jSSC finds on this machine, for the user to pick one as comName.
 	 */
 	protected String[] facileGetCommPorts()
	{
 		String portNames[] = SerialPortList.getPortNames();
	    return portNames;
	}

    
 	/**
 	 * Opens the port, reads holding registers 0 and 1, and closes the port on every path, so later
 	 * Modbus calls need their own modbus_open. It returns true for any valid reply, even when
 	 * register 0 is not the expected id.
 	 */
 	public boolean checkConnected(String com)
	{
 		
 		comName = com;
 		
 		isOffline = false;
 		
 		if(modbus_open() == true){
 			int[] rsp = modbus_read_holding_register(0, 2);
	 	 	if(rsp != null){
	 	 		modbus_close();
	 
				// Register 1 holds the hardware version in its high byte and the firmware in its
				// low byte, and the firmware is split into three decimal digits. For example 633
				// gives hw 2 and fw 121, and 121 becomes "FW: 1.2.1".
				if( rsp[0] == 0x22){
					int _hw = rsp[1]/256;	//HW
					int _fw = rsp[1]%256;	//FW
					System.out.println("HW ver.:" + _hw);
					System.out.println("FW ver.:" + _fw);
					
					int _firmwareVer1 = _fw/100;
					int _firmwareVer2 = (_fw % 100 )/10;
					int _firmwareVer3 = (_fw % 100 )%10;
					
					Params.machineID = rsp[0];
					Params.appFirmware = String.format("FW: %d.%d.%d", 
							_firmwareVer1,
							_firmwareVer2,
							_firmwareVer3);

					fw_read = _fw;
				}
				else
					fw_read = -1;
				return true;
	 	 	}
	 	 	else{
	 	 		modbus_close();
	 	 		return false;
	 	 	}
 		}
 		else{
	 		modbus_close();
	 		return false;
 		}
	}
 	
 	/**
 	 * Any value other than 0 is reported as two stop bits.
 	 */
 	public String getStopBitsString(){
		String s;
		if(comStopBits == 0)
			s = "1";
		else
			s = "2";
		return s;
 	}
	    
	//-------------------------------------------

	private byte[] CRC_16(byte[] pbytModbus)
	{
		// Buffer CRC
		byte[] crc = new byte[2];
		// Lunghezza (-2 per il solo byte)
		int intLength = pbytModbus.length - 2;

		// Modbus CRC-16: start at 0xFFFF, XOR in each byte, then shift right eight times, XORing
		// with the reflected polynomial 0xA001 whenever the bit shifted out was 1.
		int lngCRC = 0xFFFF;
		int lngGenerator = 0xA001;

		int temp;
		int intI, intJ;
		boolean blnBit;

		// Ciclo sul numero di Byte da calcolare
		for (intI = 0; intI < intLength; intI++) {
			// Estraggo in byte di riferimento
			temp = pbytModbus[intI];

			// Java bytes are signed, so the 256 added to a negative value brings it to 0..255
			// before it is XORed into the CRC.
			if (temp < 0) {
				temp += 256;
			}
			// Calcola l'esor
			lngCRC = lngCRC ^ temp;

			for (intJ = 0; intJ < 8; intJ++) {

				if ((lngCRC & 0x01) != 0) {
					blnBit = true;
				} else {
					blnBit = false;
				}

				// The unsigned shift keeps zeros coming in from the top, so the CRC stays within
				// 16 bits.
				lngCRC = lngCRC >>> 1;

				if (blnBit == true) {
					lngCRC = lngCRC ^ lngGenerator;
				}
			}
		}
		// The low byte comes first, the order Modbus RTU sends the CRC in.
		crc[0] = (byte) (lngCRC & 0xFF);
		crc[1] = (byte) (lngCRC >> 8);

		return crc;
	}

	// calcolo crc16 e lo aggiunge al pacchetto
	private void add_CRC_16(byte[] pbytModbus)
	{
		// The frame must already have two spare bytes at its end; the CRC is computed over
		// everything before them and then written over them.
		int intLength = pbytModbus.length - 2;
		byte[] crc = CRC_16(pbytModbus);
		pbytModbus[intLength++] = crc[0];
		pbytModbus[intLength] = crc[1];
	}

	// controlla il contenuto del pacchetto verificando il CRC
	private boolean Check_CRC(byte[] pbytModbus)
	{
		// CRC_16 skips the last two bytes, so this recomputes the CRC of the payload alone and
		// compares it with the two received CRC bytes.
		byte[] crc = CRC_16(pbytModbus);

		if(crc[0] == pbytModbus[pbytModbus.length-2])
		{
			if(crc[1] == pbytModbus[pbytModbus.length-1])
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The added 256 is lost when the compound assignment narrows back to byte, so the result
	 * equals (byte) v for every input; for example 200 gives -56.
	 */
	private byte intToByte(int v){
		byte b;
		if(v > 127){
			b = (byte) v;
			b +=256;
		}
		else
			b = (byte) v;
		return b;
	}

	// ----------------Costruzione richieste------------------------
	
	private byte[] Read_Holding_Registers(int addr, int startRegister, int nRegister)
	{
		// An 8-byte function 3 frame: address, function, start register high and low, count high
		// (always 0) and low, then the CRC. For example address 1, start 0 and one register give
		// 01 03 00 00 00 01 84 0A.
		byte[] bytMessaggio = new byte[8];

		bytMessaggio[0] = intToByte(addr &0xFF); 
		bytMessaggio[1] = intToByte(0x03);
		bytMessaggio[2] = (byte) ((startRegister >> 8) & 0xFF); 
		bytMessaggio[3] = intToByte(startRegister & 0xFF);
		bytMessaggio[4] = 0;
		bytMessaggio[5] = (byte) nRegister;

		add_CRC_16(bytMessaggio);
		return bytMessaggio;
	}
	
	/**
	 * A function 6 frame. Only the low 16 bits of Value are sent, high byte first; for example
	 * 0x12345 sends 23 45.
	 */
	private byte[] Write_Single_Register(int addr, int Register, long Value){
		byte[] bytMessaggio = new byte[8];

		bytMessaggio[0] = intToByte(addr &0xFF);
		bytMessaggio[1] = intToByte(0x06);
		bytMessaggio[2] = (byte) ((Register >> 8) & 0xFF);
		bytMessaggio[3] = intToByte(Register & 0xFF);
		byte msb = (byte) ((Value >> 8) & 0xFF);
		bytMessaggio[4] = msb;
		byte lsb = (byte) (Value & 0xFF);
		bytMessaggio[5] = lsb;

		add_CRC_16(bytMessaggio);
		return bytMessaggio;
	}
	
	private byte[] Write_Multiple_Register(int addr, int startRegister, long[] values)
	{
		// Seven header bytes, two bytes per value and two CRC bytes; for example two values give a
		// 13-byte frame.
		byte[] bytMessaggio = new byte[(9 + (values.length * 2))];

		byte msb, lsb;
		bytMessaggio[0] = intToByte(addr & 0xFF);
		bytMessaggio[1] = intToByte(0x10);
		bytMessaggio[2] = (byte) ((startRegister >> 8) & 0xFF); 
		bytMessaggio[3] = intToByte(startRegister & 0xFF);
		
		bytMessaggio[4] = (byte) ((values.length >> 8) & 0xFF);
		bytMessaggio[5] = (byte) (values.length & 0xFF);
		// The byte count field holds only the low 8 bits of 2 × n.
		bytMessaggio[6] = (byte) (values.length*2 & 0xFF);
		// Each value is cut to its low 16 bits and sent high byte first; for example {1, 0x1234}
		// puts 00 01 12 34 after the header.
		for (int i = 0; i < values.length; i++) {
			msb = (byte) ((values[i] >> 8) & 0xFF);
			bytMessaggio[7 + i * 2] = msb;

			lsb = (byte) (values[i] & 0xFF);
			bytMessaggio[8 + i * 2] = lsb;
		}
		
		add_CRC_16(bytMessaggio);
		
		
		return bytMessaggio;
	}

	//-----------------------------------------------------------------------------------
	//  FUNZIONI GENERICHE DI COMUNICAZIONE MODBUS
	//-----------------------------------------------------------------------------------
	
    public boolean modbus_open()
    {
    	try {
    		
    		// An already open port is purged and closed first, so opening again, as checkConnected
    		// does, does not leave the old handle holding the device.
    		if( coms!=null && coms.isOpened()) {
    			coms.purgePort(SerialPort.PURGE_TXABORT);
    			coms.purgePort(SerialPort.PURGE_RXABORT);
    			coms.closePort();
    		}
    		
    		coms = new SerialPort(comName);
			coms.openPort();
			 
	    	// Eight data bits and no flow control are fixed; only baud, stop bits and parity come
	    	// from the indices.
	    	coms.setParams(bauds[comBaud], SerialPort.DATABITS_8, stopbits[comStopBits], paritys[comParity]);
	    	coms.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
	    	modbus_setTimeout();
	    	
	    	return true;
    	}
    	catch(Exception e)
    	{
    		// On any failure the port is closed again and false is returned, so the caller must
    		// not send requests.
    		System.out.println("MODBUS-PORT error: " + e.getMessage());
    		modbus_close();
    		try {
				coms.closePort();
			} catch (SerialPortException e1) {
				e1.printStackTrace();
			}
    		e.printStackTrace();  
    		
    	}
    	return false;
    }
    
    public void modbus_close()
    {
    	// A null coms raises an exception that is caught here, so calling this before any open has
    	// no effect.
    	try{
     		    coms.purgePort(SerialPort.PURGE_TXABORT);
     		    coms.purgePort(SerialPort.PURGE_RXABORT);
     		    coms.closePort();
		} 
    	catch(Exception e)
    	{
    		
    	}
    }
    
    /**
     * Writes the request, then polls every 50 ms. Before any data arrives, each empty poll adds 50
     * ms, so a tmo of 1000 allows 20 empty polls. After the first bytes arrive, the first empty
     * poll ends the reply, so a gap of 50 ms or more inside a frame cuts it short. Returns null
     * when nothing arrives or an exception is thrown.
     */
    private byte[] modbus_send_request(byte[] req, int tmo)
    {
        byte[] rsp = new byte[1024];
        byte[] rsp2;
	
        try{
        	coms.writeBytes(req);
         
        	boolean nonarrivato = true;
        	int tmocnt = 0;
        	int len = 0;
        	int i, j, len2;
        	// polls every 50 ms until data stops arriving or the timeout expires
        	while (nonarrivato)
        	{
        		Thread.sleep(50);
        		rsp2 = coms.readBytes();
        		if(rsp2 != null){
        			len2 = rsp2.length;
        		}
        		else {
        			len2 = 0;
        		}
        		if (len2 > 0)
        		{
        			tmocnt = 0;
        			for ( i = 0, j = len; i < len2 ; i++, j++) {
                        // Only the first 1024 received bytes are stored in the buffer.
                        if (j < 1024) {
							rsp[j] = rsp2[i];
						}
                    }
        			
        			len = j;
        		}
        		else
        		{
        			if (len > 0)
        				nonarrivato = false;
        			else {
        				tmocnt += 50;
	        			if (tmocnt >= tmo)
	        				nonarrivato = false;
        			}
        		}
        	}
                
        	byte[] rspf = null;
        	
	        	if (len > 0)
	        	{
	        		rspf = new byte[len];
	        		for (i = 0; i < len; i++) {
	        			rspf[i]=rsp[i];
	        		}
				}
        	return rspf;        	
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return null;
        }
    }
    
    /**
     * The caller must pass a non-null reply. The function code is not compared with the request,
     * so any non-exception reply from the addressed slave passes.
     */
    private boolean modbus_check_valid_rsp(byte[] rsp, int addr)
    {
    	int len = rsp.length;

    	// Length, slave address, CRC and the exception bit of the function code are checked. The
    	// cast to byte lets addresses above 127 compare equal to the signed reply byte.
    	if (len > 4 && rsp[0] == (byte) addr && Check_CRC(rsp) && (rsp[1] & 0x80) == 0)
    	{
    		return true;
    	}

    	return false;
    }
    
    /**
     * Returns one int per register, 0 to 65535, or null when there is no reply, the reply is
     * invalid, or its byte count is not 2 × nRegs.
     */
    public int[] modbus_read_holding_register(int startReg, int nRegs)
    {
        int[] rhr_rsp = null;
        
        byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
        byte[] rsp = modbus_send_request(req, modbusTmo);
        
        if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr) && (rsp[2] & 0xFF) == 2 * nRegs)
        {
        	rhr_rsp = new int[nRegs];

        	for (int i = 0; i < nRegs; i++) {
                // Each register is big-endian; for example bytes 02 79 give 2 × 256 + 121 = 633.
                rhr_rsp[i] = (rsp[3 + 2*i] & 0xFF) * 256 + (rsp[4 + 2*i] & 0xFF );
            }
        		
        	return rhr_rsp;
        }
        return null;
    }

    /**
     * Whatever nRegs asks for, it always decodes bytes 5 and 6, the second register of the reply,
     * and it does not check the byte count. It returns -1 on failure, a value no register can
     * hold.
     */
    public int modbus_read_holding_register_single_value(int startReg, int nRegs)
    {
        byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
        byte[] rsp = modbus_send_request(req, modbusTmo);
        
        int rhr_rsp;
        int i = 1;
        
        if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr))
        {
            rhr_rsp = (rsp[3 + 2*i] & 0xFF) * 256 + (rsp[4 + 2*i] & 0xFF );
            return rhr_rsp;
        }
        return -1;
    }

    /**
     * Same decoding as modbus_read_holding_register, but returns longs that still range from 0 to
     * 65535.
     */
    public long[] modbus_read_holding_register_with_harmonics(int startReg, int nRegs)
    {
        long[] rhr_rsp = null;
        
        byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
        byte[] rsp = modbus_send_request(req, modbusTmo);
        
        if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr) && (rsp[2] & 0xFF) == 2 * nRegs)
        {
        	rhr_rsp = new long[nRegs];

	        for (int i = 0; i < nRegs; i++) {
                rhr_rsp[i] = (rsp[3 + 2*i] & 0xFF) * 256 + (rsp[4 + 2*i] & 0xFF );
            }
         
        	return rhr_rsp;
        }
    
        return null;
    }

    /**
     * Returns the raw reply frame when it is valid, otherwise null.
     */
    public byte[] modbus_write_single_register(int startReg, long value){
    	byte[] req = Write_Single_Register(modbusAddr, startReg, value);
    	byte[] rsp = modbus_send_request(req, modbusTmo);
    	
    	if(rsp != null && modbus_check_valid_rsp(rsp, modbusAddr)){
    		return rsp;
    	}
    	return null;
    }
    
    /**
     * Returns the raw reply frame when it is valid, otherwise null; the register count it reports
     * is not checked.
     */
    public byte[] modbus_write_multiple_register(int startReg, long[] values)
    {
        byte[] req = Write_Multiple_Register(modbusAddr, startReg, values);
        byte[] rsp = modbus_send_request(req, modbusTmo);

        if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr))
        {
        	return rsp;
        }
        else
        {
	        return null;
        }
    }
    
    //-----------------------------------------------------------------------------------
  //  FUNZIONI DI CONVERSIONE
  //-----------------------------------------------------------------------------------

	//conversione da float a 2 unsigned short modbus (bit piu significativi inseriti in buf[pos]) 
    public void float_to_modbus_msw(int[] buf, int pos, float f){
    	int bits = Float.floatToIntBits(f);
        // The unsigned shift keeps the high word positive; for example 1.0f (0x3F800000) puts
        // 16256 at pos and 0 at pos+1.
        buf[pos] = (bits & ~0xFFFF) >>> 16;
        buf[pos+1] = bits & 0xffff;
    }
    
	//conversione da float a 2 unsigned short modbus (bit meno significativi inseriti in buf[pos]) 
    public void float_to_modbus_lsw(int[] buf, int pos, float f){
    	
    	int bits = Float.floatToIntBits(f);
        buf[pos+1] = (bits & ~0xFFFF) >>> 16;
        buf[pos] = bits & 0xffff;
    }

  //conversione da 2 unsigned short modbus (bit piu significativi pressi da buf[pos]) a float 
    public float modbus_msw_to_float(int[] buf, int pos){
    	// Both words must be 0 to 65535 so that the addition acts as a bitwise join; this reverses
    	// float_to_modbus_msw.
    	int bits = buf[pos] << 16;
    	bits+= buf[pos+1];
    	return Float.intBitsToFloat(bits);
    }

  //conversione da 2 unsigned short modbus (bit meno significativi pressi da buf[pos]) a float 
    public float modbus_lsw_to_float(int[] buf, int pos){
    	// Word order is swapped compared with modbus_msw_to_float, matching float_to_modbus_lsw.
    	int bits = buf[pos+1] << 16;
    	bits+= buf[pos];
    	return Float.intBitsToFloat(bits);
    }
  
  //conversione da unsigned short a signed short
    public int uint16_to_sint16(int u){
    	int s;
    	if (u > 32767 )
    	{
    		s = u - 65536;
    	}
    	else
    	{
    		s = u;    	
    	}
    	return s;
    }

  //conversione da signed short a unsigned short
    public int sint16_to_uint16(int s){
    	int u;
    	if(s < 0){
    		u = s + 65536;
    	}
    	else {
    		u = s;
    	}
    	return u;
    }

  //conversione da float to int
    public int float_to_int(float f)
    {
    	// Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
    	int n;
    	n = Math.round(f);
    	return n;
    }

    /**
     * Low word first, matching modbus_to_long_32. The high element is shifted but not masked, so
     * 0x12345 gives {0x2345, 1}, and a negative v gives a negative high element; the write frames
     * keep only its low 16 bits.
     */
    public long[] long_to_16bit_reg(long v)
    {
    	long[] values = new long[2];
    	values[0] = v & 0xFFFF;
    	values[1] = v >> 16;
        
    	return values;
    }

    /**
     * Both elements hold the same low 32 bits read as unsigned; for example -1 gives {4294967295,
     * 4294967295}.
     */
    public long[] long_to_unsignedlong(long v)
    {
    	long[] values = new long[2];
        values[0] = v & 0xFFFFFFFFL;
        values[1] = v & 0xFFFFFFFFL;
        
        return values;
    }

    public long modbus_to_long_32(int[] buf, int pos)
    {
    	long[] buf_x = new long[2];
        buf_x[0] = buf[pos];
        buf_x[1] = buf[pos + 1];

        // The word at pos is the low half and the word at pos+1 the high half, each masked to 16
        // bits, and the shift is done in long so the sign is never extended; for example {0x2345,
        // 1} gives 0x12345.
        long result = (buf_x[1] & 0xFFFF) <<16 | (buf_x[0] & 0xFFFF);
        return result;
    }

  //conversione da 2 unsigned short modbus (bit meno significativi pressi da buf[pos]) a long 
    public long modbus_lsw_to_long(int[] buf, int pos){
    	// The join is done in int and then masked to 32 unsigned bits, so {0xFFFF, 0xFFFF} gives
    	// 4294967295; the low word must not exceed 0xFFFF.
    	long retVal = (buf[pos] | buf[pos+1] << 16) & 0xFFFFFFFFL;
    	
    	return retVal;
    }

    //-----------------------------------------------------------------------------------
    //  FUNZIONI DI SUPPORTO AL MODBUS
    //-----------------------------------------------------------------------------------
  	
    private void modbus_setTimeout()
    {
    	// Fixed at 1000 ms and called from modbus_open, so any timeout set before opening is
    	// replaced.
    	modbusTmo = 1000;
    }

    public String getBaudString(){
    	// Formats the rate that comBaud selects, for example index 3 gives "9600".
    	String s = String.format("%d", bauds[comBaud]);
    	return s;
    }
    
    public String getParityString(){
    	String s;
    	// Any value other than 0 or 1 is shown as even parity, which matches index 2 of paritys.
    	if(comParity == 0)
    		s = "NO PARITY";
    	else if(comParity == 1)
    		s = "ODD PARITY";
    	else
    		s = "EVEN PARITY";
    	return s;
    }

    
    public String getDelayString(){
    	// qiDelay is only formatted here, as a plain decimal.
    	String s = String.format("%d", qiDelay);
    	return s;
    }
}
