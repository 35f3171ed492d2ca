/*
 * The access object forwards the host's start call to the protected startApp and hands out the
 * single Display's event sink, so the host needs no subclass access.
 */
package javax.microedition.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayAccess;

/**
 * J2ME MIDlet; the Android activity drives it through getMidletAccess().
 */
public abstract class MIDlet {
	private MIDletAccess access = new MIDletAccess() {
		public void startApp() {
			MIDlet.this.startApp();
		}

		public DisplayAccess getDisplayAccess() {
			return Display.getCurrentDisplayAccess();
		}
	};

	public MIDletAccess getMidletAccess() {
		return access;
	}

	protected abstract void startApp();

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional);
}
