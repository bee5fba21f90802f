/*
 * Opens a named asset through the running MIDlet's asset manager, printing the path; returns null
 * when opening fails.
 */
package javax.microedition.lcdui;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Util {

	public static InputStream  getInputStream(String path){
		System.out.println("util" + path);
		InputStream is=null;
		try {
			is=MIDlet.midlet.getAssets().open(path);
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return is;
	}
}
