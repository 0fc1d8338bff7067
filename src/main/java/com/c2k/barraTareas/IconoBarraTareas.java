/*
 * Puts an icon with a one-item popup menu into the system tray, and throws AWTException when the
 * platform has no tray. The popup and trayIcon fields are public, so callers can attach listeners
 * to them, for example to the salir item.
 */
package com.c2k.barraTareas;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Icono del servidor en la bandeja del sistema, con su menu Salir.
 */
public class IconoBarraTareas {

	public MenuIcono popup;
	public TrayIcon trayIcon;

	public IconoBarraTareas() throws AWTException {
		if (!SystemTray.isSupported()) {
			throw new AWTException("No hay bandeja del sistema");
		}
		popup = new MenuIcono();
		// The image path is relative to the working directory, and setImageAutoSize scales the
		// image to whatever size the tray gives it.
		trayIcon = new TrayIcon(new ImageIcon("C2kTareas_lib" + File.separator + "C2KtareasTbc.png").getImage(), "C2KTareas", popup);
		trayIcon.setImageAutoSize(true);
		SystemTray.getSystemTray().add(trayIcon);
	}

	public static class MenuIcono extends PopupMenu {
		public MenuItem salir = new MenuItem("Salir");

		public MenuIcono() {
			add(salir);
		}
	}
}
