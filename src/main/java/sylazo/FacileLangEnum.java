package sylazo;

/**
 * The languages of the program, each with the code kept in 034.ini.
 */
public enum FacileLangEnum {
	FacileLangEN("EN"),
	FacileLangIT("IT");

	public final String code;

	private FacileLangEnum(String code) {
		this.code = code;
	}
}
