package sylazo;

/**
 * Configuration of the module, shared by the pages, the configuration files and the device.
 */
public class Params {
	public static int mbAddr;
	public static int mbBaud;		// index into FacileApp.bauds
	public static int mbParity;		// 0 none, 1 odd, 2 even
	public static int mbStopbit;	// 0 one stop bit, 1 two

	public static int[] FLedge = new int[8];
	public static int[] RisingEdge = new int[8];
	public static long[] thresholdValue = new long[8];
	public static int[] filterValue = new int[8];
	public static int nonVolatileTot;
	public static int nonVolatileDout;
	public static int[] doutInitState = new int[4];

	public static int machineID;
	public static String appFirmware = "";

	static {
		setFactoryDefault();
	}

	/**
	 * Resets the values of the Settings page: counting on the rising edge, 1000 Hz filters.
	 */
	public static void setSettingFactoryDefault() {
		for (int i = 0; i < 8; i++) {
			FLedge[i] = 0;
			RisingEdge[i] = 1;
			thresholdValue[i] = 0;
			filterValue[i] = 5;
		}
		nonVolatileTot = 0;
		nonVolatileDout = 0;
		for (int i = 0; i < 4; i++) {
			doutInitState[i] = 0;
		}
	}

	/**
	 * Resets the settings and the communication: address 1, 9600 baud, no parity, one stop bit.
	 */
	public static void setFactoryDefault() {
		setSettingFactoryDefault();
		mbAddr = 1;
		mbBaud = 3;
		mbParity = 0;
		mbStopbit = 0;
	}
}
