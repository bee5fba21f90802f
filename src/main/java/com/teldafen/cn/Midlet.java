package com.teldafen.cn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet entry point. It owns the GameMain instance and its game-loop thread.
 */
public final class Midlet extends MIDlet {

	public static Midlet s_midlet;
	/** Kept for the process: an activity the system recreates takes over the running game. */
	private static GameMain game;
	Display display = Display.getDisplay(this);

	private void start() {
		new Thread(game).start();
	}

	public Midlet() {
		s_midlet = this;
		display = Display.getDisplay(this);
	}

	/**
	 * Does anything only when the argument is true.
	 */
	protected void destroyApp(boolean unconditional) {
		if (unconditional) {
			android.os.Process.killProcess(android.os.Process.myPid());// 彻底退出程序
			game = null; // 将game对象设为空，提供gc()回收
			Display.getDisplay(this).setCurrent(null); // 释放资源
			notifyDestroyed();
		}
	}

	protected void pauseApp() {
		if (game != null)
			game.hideNotify();
	}

	/**
	 * The first start creates the game, shows it and starts its loop thread. Later starts, also
	 * those of a recreated activity, show it and resume it through showNotify(), matching
	 * hideNotify() in pauseApp().
	 */
	protected void startApp() throws MIDletStateChangeException {
		if (game == null) {
			RecordStore.init(midlet);
			game = GameMain.getInstance();
			 
			display.setCurrent(game);
			// 开启一个新线程
			new Thread(game).start();
		} else {
			display.setCurrent(game);
			game.showNotify();
		}
	}

	/**
	 * The game stays paused while the dialog shows. Yes finishes the activity and destroys the
	 * app; No, or leaving the dialog, resumes the game.
	 */
	public void exitDialog() {
		game.hideNotify();
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告")
				.setMessage("示例站share.example免费分享，确认退出？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						destroyApp(true);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						game.showNotify();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						game.showNotify();
					}
				}).create();
		dialog.show();
	}

	/**
	 * The positive button only resumes the game; the negative button opens the exit confirmation.
	 */
	public void menuDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("警告")
				.setMessage("示例站share.example免费分享，确认退出？")
				.setPositiveButton("关于", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						game.showNotify();
					}
				}).setNegativeButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						exitDialog();
					}
				}).create();
		dialog.show();
	}

	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
