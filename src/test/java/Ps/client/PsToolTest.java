package Ps.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Ps.server.PsInterface;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.After;
import org.junit.Test;

public class PsToolTest {

	PsTool tool = new PsTool();

	/**
	 * A service that hands back the text it is given.
	 */
	static class TextPs implements PsInterface {
		String list = "";

		public String psList() {
			return list;
		}

		public int psListRows() {
			// "".split("\n") yields one empty element, so an empty list reports one row; trailing
			// newlines add no rows.
			return list.split("\n").length;
		}
	}

	/**
	 * The name asked for is ignored, so the tool receives whatever object the test passes, even
	 * one of the wrong type.
	 */
	void init(final Object service) throws CriticalStopException {
		tool.init(new ToolInfrastructure() {
			public Object getServiceByName(String name) {
				return service;
			}
		});
	}

	boolean type(char c) {
		KeyEvent e = new KeyEvent(tool.textField, KeyEvent.KEY_TYPED, 0, 0,
				KeyEvent.VK_UNDEFINED, c);
		for (KeyListener l : tool.textField.getKeyListeners()) {
			l.keyTyped(e);
		}
		// A consumed event means some listener rejected the character.
		return e.isConsumed();
	}

	@After
	public void tearDown() throws Exception {
		tool.stop();
		PsTool.refreshRate = 5;
		PsTool.rowCount = 0;
	}

	@Test
	public void startShowsThisMachinesProcesses() throws Exception {
		tool.init(new ToolInfrastructure());
		tool.start();
		// The tool should list the JVM running these tests, so its own pid and arguments are
		// searched for among the rows.
		String pid = Long.toString(ProcessHandle.current().pid());
		String args = String.join(" ", ProcessHandle.current().info()
				.arguments().get());
		boolean found = false;
		for (int row = 0; row < tool.model.getRowCount(); row++) {
			if (tool.model.getValueAt(row, 0).equals(pid)) {
				assertEquals("java", tool.model.getValueAt(row, 1));
				// The endsWith check allows the launcher path that leads the args column.
				assertTrue(((String) tool.model.getValueAt(row, 8)).endsWith(args));
				found = true;
			}
		}
		assertTrue(found);
		tool.destroy();
	}

	@Test
	public void theRefreshThreadReloadsOnTheEventThread() throws Exception {
		final List<Boolean> onEventThread = new Vector<Boolean>();
		TextPs ps = new TextPs() {
			public String psList() {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
				return "1 init root 0 1 1 10:00 0 /sbin/init";
			}
		};
		init(ps);
		PsTool.refreshRate = 0;
		tool.start();
		// Polls until three loads are seen; only the second and third are required to have run on
		// the event thread.
		while (onEventThread.size() < 3) {
			Thread.sleep(10);
		}
		tool.stop();
		assertTrue(onEventThread.get(1) && onEventThread.get(2));
	}

	@Test
	public void loadDataSplitsLinesIntoColumns() throws Exception {
		TextPs ps = new TextPs();
		// The expected results trace as follows: "ls  -l" becomes " ls -l", so the ninth column
		// keeps a leading space and collapses the double space. The runs of spaces in the second
		// line still yield "bash". That line has only eight fields, so its ninth column is null.
		ps.list = "12 sh root 0.1 2M 0 10:00 1 ls  -l\n13   bash  root 0 1 0 10:01 1";
		init(ps);
		tool.loadData();
		assertEquals(2, tool.model.getRowCount());
		assertEquals(" ls -l", tool.data[0][8]);
		assertEquals("bash", tool.data[1][1]);
		assertEquals("1", tool.data[1][7]);
		assertNull(tool.data[1][8]);
	}

	@Test(expected = CriticalStopException.class)
	public void initFailsWhenTheServiceIsNoPsInterface() throws Exception {
		init(new Object());
	}

	@Test
	public void refreshRateField() throws Exception {
		TextPs ps = new TextPs();
		ps.list = "1 init root 0 1 1 10:00 0 /sbin/init";
		init(ps);
		tool.textField.setText("3");
		type('\n');
		assertEquals(3, PsTool.refreshRate);
		assertTrue(tool.runStat && tool.psThread.isAlive());
		assertEquals(1, tool.model.getRowCount());

		// A negative or non-numeric entry puts the last good rate, 3, back into the field.
		tool.textField.setText("-2");
		type('\n');
		assertEquals("3", tool.textField.getText());
		tool.textField.setText("ab");
		type('\n');
		assertEquals("3", tool.textField.getText());
		assertEquals(3, PsTool.refreshRate);

		tool.textField.setText("1234");
		// Five digits is the limit: a sixth digit is consumed, while backspace still passes.
		assertFalse(type('5'));
		tool.textField.setText("12345");
		assertTrue(type('6'));
		assertFalse(type('\b'));
	}

	@Test
	public void plusAndMinusButtons() throws Exception {
		init(new TextPs());
		tool.textField.setText("7");
		tool.Up.doClick();
		assertEquals(8, PsTool.refreshRate);
		assertEquals("8", tool.textField.getText());
		tool.textField.setText("1");
		// Two presses from 1 stay at 0, and Up from -3 gives 1, so the rate is expected never to
		// drop below zero.
		tool.Down.doClick();
		tool.Down.doClick();
		assertEquals(0, PsTool.refreshRate);
		assertEquals("0", tool.textField.getText());
		tool.textField.setText("-3");
		tool.Up.doClick();
		assertEquals(1, PsTool.refreshRate);
		assertEquals("1", tool.textField.getText());
	}

	@Test
	public void consoleRefreshReloadsTheTable() throws Exception {
		TextPs ps = new TextPs();
		ps.list = "1 init root 0 1 1 10:00 0 /sbin/init";
		init(ps);
		final List<TableModelEvent> changes = new Vector<TableModelEvent>();
		tool.model.addTableModelListener(e -> changes.add(e));
		tool.consoleAction(new VConsoleEvent("vconsole.refresh"));
		ps.list = ps.list + "\n2 sh root 0 1 1 10:00 1 sh";
		// Only "vconsole.refresh" should reload, so the added row stays hidden until the next
		// refresh.
		tool.consoleAction(new VConsoleEvent("vconsole.other"));
		assertEquals(1, tool.tbl.getRowCount());
		tool.consoleAction(new VConsoleEvent("vconsole.refresh"));
		assertEquals(2, tool.tbl.getRowCount());
		assertEquals("sh", tool.tbl.getValueAt(1, 1));
		// the table hears of each reload, so it shows the new row count
		assertEquals(2, changes.size());
	}
}
