// Stand-in for the management console: it does only the console's part for one tool.
package com.sun.management.viper.console;

import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VTool;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Creates the tool whose class is named by the first argument, shows it in a
 * window and starts it. Refresh sends "vconsole.refresh" to the tool; closing
 * the window stops and destroys the tool.
 */
public class VConsole {

	public static void main(String[] args) throws Exception {
		final VTool tool = (VTool) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		tool.setProperties(new VConsoleProperties());
		tool.init(new ToolInfrastructure());

		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(e -> ((VConsoleActionListener) tool)
				.consoleAction(new VConsoleEvent("vconsole.refresh")));

		JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				try {
					tool.stop();
					tool.destroy();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		frame.add(refresh, BorderLayout.NORTH);
		frame.add(tool, BorderLayout.CENTER);
		frame.setSize(900, 600);
		frame.setVisible(true);
		// the tool is started on the event thread, like its other calls
		SwingUtilities.invokeAndWait(() -> {
			try {
				tool.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
}
