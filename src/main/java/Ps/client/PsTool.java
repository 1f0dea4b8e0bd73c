package Ps.client;

import Ps.server.PsInterface;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VTool;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class PsTool extends VTool implements VConsoleActionListener,
		ActionListener {

	protected PsInterface psService = null;
	protected JTable tbl = null;
	protected JScrollPane scrollPane = null;
	protected JScrollPane textPane = null;
	protected JTextField textField = null;
	protected psTableModel model = null;
	JButton Up;
	JButton Down;

	public String[][] data;
	String rowInfo;
	boolean runStat = false;
	boolean columnStat = false;
	public static int rowCount = 0;
	public static int refreshRate = 5;
	protected Thread psThread = null;
	int columnCount = 0;

	public PsTool() {
		model = new psTableModel();
		tbl = new JTable(model);
		JPanel tPanel = new JPanel();
		JLabel tLabel = new JLabel("Refresh Rate (sec):");
		textField = new JTextField(4);
		textField.setText(Integer.toString(refreshRate));

		Up = new JButton("+");
		Up.addActionListener(this);
		Down = new JButton("-");
		Down.addActionListener(this);
		textField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
				String tmpStr = textField.getText();
				// The length is read before the typed key is added. Once the field holds 5
				// characters, further printable keys are consumed with a beep.
				if (tmpStr.length() >= 5) {// limit textfield to 5 characters
					if (!Character.isISOControl(e.getKeyChar()) // allow
							// backspace
							&& e.getKeyCode() != KeyEvent.VK_BACK_SPACE
							// allow delete (in case user moves cursor)
							&& e.getKeyCode() != KeyEvent.VK_DELETE
							// allow enter
							&& e.getKeyCode() != KeyEvent.VK_ENTER) {
						e.consume();
						Toolkit.getDefaultToolkit().beep();
					}
				}
				// if it's the enter key
				if (e.getKeyChar() == KeyEvent.VK_ENTER) {
					try {
						// see if the value is a valid number
						int tmpRefreshRate = Integer.parseInt(tmpStr);
						// if it's 0 or greater, set it as the refresh rate
						if (tmpRefreshRate >= 0) {
							refreshRate = tmpRefreshRate;
						} else {
							// otherwise, set the textfield to the refresh rate
							textField.setText(Integer.toString(refreshRate));
						}
					} catch (NumberFormatException nfe) {
						// not a number, set the textfield to the refresh rate
						textField.setText(Integer.toString(refreshRate));
					}
					// stop and restart
					try {
						stop();
						start();
					} catch (CriticalStopException cse) {
						cse.printStackTrace();
					}
				}
			}

			public void keyReleased(KeyEvent e) {// ignore
			}

			public void keyPressed(KeyEvent e) {// ignore
			}
		});

		tPanel.add(tLabel);
		tPanel.add(textField);
		tPanel.add(Up);
		tPanel.add(Down);

		tbl.setShowGrid(false);
		setLayout(new BorderLayout());

		scrollPane = new JScrollPane(tbl);

		add(tPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	public void setProperties(VConsoleProperties properties) {
		super.setProperties(properties);
	}

	public void setToolContext(ToolContext context) {
	}

	/**
	 * Initialize the table cell columns based on the headers
	 */
	private void initColumnSizes(JTable table, psTableModel model) {
		TableColumn column = null;
		Component comp = null;
		int headerWidth = 0;
		int cellWidth = 0;
		Object[] longValues = model.longValues;

		// The count 9 must match getColumnCount, longValues and tblTitles.
		for (int i = 0; i < 9; i++) {
			column = table.getColumnModel().getColumn(i);
			// columns have no own header renderer unless one was set
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			if (headerRenderer == null) {
				headerRenderer = table.getTableHeader().getDefaultRenderer();
			}
			comp = headerRenderer.getTableCellRendererComponent(
					table, column.getHeaderValue(), false, false, 0, i);
			headerWidth = comp.getPreferredSize().width;
			comp = table.getDefaultRenderer(model.getColumnClass(i))
					.getTableCellRendererComponent(table, longValues[i], false,
							false, 0, i);
			cellWidth = comp.getPreferredSize().width;

			column.setPreferredWidth(Math.max(headerWidth, cellWidth));
		}
	}

	/**
	 * Initialize a connection to the Ps server
	 */
	public void init(ToolInfrastructure inf) throws CriticalStopException {
		super.init(inf);
		try {
			// Any lookup failure, including a failed cast, becomes a CriticalStopException.
			psService = (PsInterface) inf
					.getServiceByName("Ps.server.PsImpl");
		} catch (Exception e) {
			throw new CriticalStopException(e.toString());
		}
	}

	/**
	 * Refresh the tool view.
	 */
	protected void refresh() {
		try {
			loadData();
			// tell the table its rows changed, so it lays out the new row count
			model.fireTableDataChanged();
			tbl.setModel(model);

			// Column widths are set only on the first successful refresh.
			if (!columnStat) {
				initColumnSizes(tbl, model);
				columnStat = true;
			}

			revalidate();
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start monitoring the process list. It spawns a thread responsible for
	 * refreshing the tool view.
	 */
	public void start() throws CriticalStopException {
		// The view is filled once right away, so it does not stay empty until the first sleep has
		// passed.
		refresh();
		psThread = new Thread() {
			public void run() {
				// a restart replaces psThread, which ends this one
				while (runStat && psThread == this) {
					try {
						// The rate is in seconds, so 5 gives a 5000 ms pause. A rate of 0 gives no
						// pause between refreshes.
						Thread.sleep(refreshRate * 1000);
						// reload on the event thread, so the table is never painted
						// between the new row count and the new data
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								refresh();
							}
						});
					} catch (Exception e) {
						System.out.println("Caught a thread error"
								+ e.toString());
					}
				}
			}
		};

		// The flag must be true before the thread starts, or its loop would test false and end at
		// once. A restart sets it back to true, so the old thread relies on the psThread check to
		// end.
		runStat = true;
		psThread.start();
	}

	/**
	 * Stop refreshing the application
	 */
	public void stop() throws CriticalStopException {
		// This only clears the flag. The running thread ends after its current sleep and refresh.
		runStat = false;
	}

	/**
	 * Release the service
	 */
	public void destroy() throws CriticalStopException {
		try {
			inf.releaseService(psService);
		} catch (VException ve) {// ignore
		}
	}

	public void consoleAction(VConsoleEvent e) {
		String eventID = e.getID();
		if (eventID.equals("vconsole.refresh")) {
			refresh();
		}
	}

	class psTableModel extends AbstractTableModel {
		/**
		 * The following array is used to set up the column widths. If there are
		 * certain columns to have a minimum width, a value should be assigned
		 */
		public final Object[] longValues = { "IDID", "Name", "Owner",
				"CPU", "RAM", "SWAP", "Started", "Parent",
				"1234567890 1234567890 1234" };

		public String[] tblTitles = { "ID", "Name", "Owner", "CPU%", "RAM",
				"SWAP", "Started", "Parent", "Command" };

		public String getColumnName(int columnIndex) {
			return tblTitles[columnIndex];
		}

		public int getColumnCount() {
			return 9;// setting the column count
		}

		public int getRowCount() {
			// This is the static count set by the last loadData, so the model shows that many rows
			// of data.
			return rowCount;// setting the row count
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public void setValueAt(String value, int row, int col) {
			data[row][col] = value;
			fireTableCellUpdated(row, col);
		}
	}

	/**
	 * Get the process list from the Ps Server. The process list are then parsed
	 * and put into the main data array used to display in the tool.
	 */
	public void loadData() throws CriticalStopException {
		int x = 0;
		int y = 0;
		String command = "";
		String line = "";

		try {
			rowInfo = psService.psList();
			rowCount = psService.psListRows();

			// The array is sized from the server's row count. If psList returns more lines than
			// that, indexing throws and the error is rethrown as CriticalStopException.
			data = new String[rowCount][9];

			StringTokenizer lines = new StringTokenizer(rowInfo, "\n");

			while (lines.hasMoreTokens()) {
				y = 0;
				command = "";
				line = lines.nextToken();
				// Runs of spaces yield no empty tokens, so several spaces act as one separator.
				StringTokenizer lineData = new StringTokenizer(line, " ");

				boolean runOver_execute = false;

				while (lineData.hasMoreTokens()) {

					// The first 8 tokens fill columns 0-7. The rest join into the command column,
					// each with a leading space. For example, "12 sh root 0.1 2M 0 10:00 1 ls -l"
					// gives " ls -l".
					if (y < 8) {
						data[x][y] = lineData.nextToken();
					} else {
						// remaining tokens form the command column
						runOver_execute = true;
						command = command + " " + lineData.nextToken();
					}
					y++;
				}

				// A line with 8 or fewer tokens leaves the command column null.
				if (runOver_execute) {
					data[x][8] = command;
				}

				x++;
			}

		} catch (Exception e) {
			throw new CriticalStopException(e.toString());
		}

	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		String str = textField.getText().trim();

		try {
			// take the typed value as the refresh rate if it's 0 or greater
			int tmpRefreshRate = Integer.parseInt(str);
			if (tmpRefreshRate >= 0) {
				refreshRate = tmpRefreshRate;
			}

		} catch (NumberFormatException nfe) {
			// not a number, restore the current refresh rate
			textField.setText(Integer.toString(refreshRate));
		}

		if (source == Up) {
			refreshRate++;
		} else if (source == Down && refreshRate > 0) {
			refreshRate--;
		}

		textField.setText(Integer.toString(refreshRate));

		// The refresh thread is restarted so the new rate applies.
		try {
			stop();
			start();
		} catch (CriticalStopException cse) {
			cse.printStackTrace();
		}
	}
}
