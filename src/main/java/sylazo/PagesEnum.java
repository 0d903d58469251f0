package sylazo;

/**
 * The pages of the wizard.
 */
public enum PagesEnum {
	Intro,
	ConnectionTypeWnd,
	ConnectionMode,
	CommPortSelection,
	LoadTest,
	Settings,
	MeasurementWnd,
	MenuSaveSend,
	SettingsComm
}
