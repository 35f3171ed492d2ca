package javax.microedition.midlet;

import javax.microedition.lcdui.DisplayAccess;

/**
 * Lets the host start a MIDlet (startApp is protected) and reach its display.
 */
public interface MIDletAccess {
	void startApp();

	DisplayAccess getDisplayAccess();
}
