package sylazo;

/**
 * Events the pages send to the main window.
 */
public enum EventsEnum {
	FacileEvCfg,
	FacileEvOffline,
	FacileEvUSB,
	StartConnManually,
	UpdateCommPorts,
	FacileEvTest,
	FacileEvCfgDefault,
	FacileEvLoadDev,
	FacileEvSendDev,
	FacileEvSaveFile,
	FacileEvLoadFile,
	FacileEvGoCfgStart
}
