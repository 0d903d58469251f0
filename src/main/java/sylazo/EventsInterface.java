package sylazo;

/**
 * Implemented by the main window: the pages report the user's choices through it.
 */
public interface EventsInterface {
	public void executeEvent(EventsEnum ev);
}
