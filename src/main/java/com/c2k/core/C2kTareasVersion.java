/*
 * Builds a small centered window with two labels stacked in a grid, reading the version and the
 * control number from DatosSingleton. Closing the window ends the JVM through EXIT_ON_CLOSE.
 */
package com.c2k.core;

import com.c2k.contextos.DatosSingleton;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Ventana del inicio sin parametros: muestra la version y el numero de control.
 */
public class C2kTareasVersion extends JFrame {

	public C2kTareasVersion() {
		setTitle("C2KTareas");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new GridLayout(2, 1, 0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 25, 15, 25));
		panel.add(new JLabel("Versión: " + DatosSingleton.getUnicaInstancia().getVersionC2KTareas()));
		panel.add(new JLabel("Número de control: " + DatosSingleton.getUnicaInstancia().getNumeroControl()));
		setContentPane(panel);
		// pack must size the frame before setLocationRelativeTo centers it; otherwise the window
		// is centered with the wrong size.
		pack();
		setLocationRelativeTo(null);
	}
}
