package sylazo;

import javax.swing.SwingUtilities;

/**
 * Starts the program. The main window sets ended when the user quits, and changeLang when it
 * closed itself after a change of language: then a new window is built in that language.
 */
public class MainThread {
	public volatile boolean ended = false;
	public volatile boolean changeLang = false;

	public static void main(String[] args) throws Exception {
		MainThread fth = new MainThread();
		FacileApp fapp = new FacileApp();
		fapp.loadAppIni();
		fth.showWindow(fapp);

		while (!fth.ended) {
			Thread.sleep(100);
			if (fth.changeLang) {
				fth.changeLang = false;
				fth.showWindow(fapp);
			}
		}
		System.exit(0);
	}

	private void showWindow(final FacileApp fapp) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new WinEn(fapp, MainThread.this).facileShow();
			}
		});
	}
}
