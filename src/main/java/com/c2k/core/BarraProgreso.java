package com.c2k.core;

import com.c2k.principal.ImplementsTarCom;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.Timer;

/**
 * Dialogo de avance de una tarea: la ejecuta en un SwingWorker, sigue avance y se cierra al terminar.
 * El boton Detener cancela el SwingWorker; las tareas revisan isCancelled().
 */
public class BarraProgreso extends JDialog {

	public int avance = 0;
	public int docActual = 0;
	private SwingWorker<Void, Void> swingWorker;
	private volatile boolean terminado = false;

	public BarraProgreso(final ImplementsTarCom tarea) {
		setTitle("C2KTareas");
		setModal(true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		final JProgressBar barra = new JProgressBar(0, 99);
		barra.setStringPainted(true);
		final JLabel etiqueta = new JLabel("Procesando...");
		JButton detener = new JButton("Detener");
		detener.addActionListener(e -> swingWorker.cancel(false));
		getContentPane().add(etiqueta, BorderLayout.NORTH);
		getContentPane().add(barra, BorderLayout.CENTER);
		getContentPane().add(detener, BorderLayout.SOUTH);
		setSize(320, 110);
		setLocationRelativeTo(null);

		swingWorker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				try {
					tarea.ejecutaInterfaz();
				} finally {
					terminado = true;
				}
				return null;
			}
		};
		new Timer(100, e -> {
			barra.setValue(avance);
			etiqueta.setText("Procesando documento " + docActual + "...");
			// Se cierra hasta que la tarea termina, aunque se haya detenido antes.
			if (terminado && isVisible()) {
				((Timer) e.getSource()).stop();
				dispose();
			}
		}).start();
	}

	public SwingWorker<Void, Void> getSwingWorker() {
		return swingWorker;
	}

	/**
	 * Ejecuta la tarea y espera a que termine (el dialogo es modal).
	 */
	public void ejecuta() {
		swingWorker.execute();
		setVisible(true);
	}
}
