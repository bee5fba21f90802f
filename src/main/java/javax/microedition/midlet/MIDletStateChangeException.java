/*
 * Checked exception from startApp and destroyApp, which MIDlet's lifecycle callbacks catch and
 * print.
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
}
