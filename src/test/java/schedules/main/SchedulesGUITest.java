package schedules.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window and its real dialogs as a user would, one test a job.
 */
public class SchedulesGUITest {

	/**
	 * Each list ends with ".." on the line it starts on; the space uses SB, so B, WB and SB are used,
	 * and C is named only in the prd.
	 */
	static final String[] MODEL = {
		"\"A\" = DAY-SCHEDULE-PD",
		"   VALUES           = ( 0.5 ) ..",
		"\"B\" = DAY-SCHEDULE-PD",
		"   VALUES           = ( 0.7 ) ..",
		"\"C\" = DAY-SCHEDULE-PD",
		"   VALUES           = ( 0.9 ) ..",
		"\"WA\" = WEEK-SCHEDULE-PD",
		"   DAY-SCHEDULES    = ( \"A\" ) ..",
		"\"WB\" = WEEK-SCHEDULE-PD",
		"   DAY-SCHEDULES    = ( \"B\" ) ..",
		"\"SA\" = SCHEDULE-PD",
		"   WEEK-SCHEDULES   = ( \"WA\" ) ..",
		"\"SB\" = SCHEDULE-PD",
		"   WEEK-SCHEDULES   = ( \"WB\" ) ..",
		"\"Office\" = SPACE",
		"   PEOPLE-SCHEDULE  = ( \"SB\" )",
		"   ..",
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	SchedulesGUI frame;

	@After
	public void close() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	public void startOpensTheWindow() throws Exception {
		start();
		assertEquals("DOE2 Schedule Deleter", frame.getTitle());
		assertTrue(button("Load .inp File").isEnabled());
		assertFalse(button("Delete and Save").isEnabled());
	}

	@Test
	public void loadListsTheUnusedSchedules() throws Exception {
		load(model("bldg", String.join("\n", MODEL)), true);
		JTable table = find(frame, JTable.class);
		assertEquals(3, table.getRowCount());
		String[] names = {"A", "WA", "SA"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], table.getValueAt(i, 0));
			assertEquals(true, table.getValueAt(i, 1));
		}
		assertTrue(button("Delete and Save").isEnabled());
		assertEquals("DOE2 Schedule Deleter - bldg.inp", frame.getTitle());
	}

	@Test
	public void loadWithEveryScheduleUsedSaysSo() throws Exception {
		// A list over two lines with ".." on a line of its own
		File inp = model("all", "\"D\" = DAY-SCHEDULE-PD\n   VALUES = ( 1 )\n   ..\n"
				+ "\"W\" = WEEK-SCHEDULE-PD\n   DAY-SCHEDULES = ( \"D\",\n         \"D\" )\n   ..\n"
				+ "\"S\" = SCHEDULE-PD\n   WEEK-SCHEDULES = ( \"W\" )\n   ..\n"
				+ "\"Office\" = SPACE\n   PEOPLE-SCHEDULE = ( \"S\" )\n   ..\n");
		// with its extension in capitals, which the chooser offers too
		File upper = new File(inp.getParentFile(), "ALL.INP");
		assertTrue(inp.renameTo(upper));
		load(upper, false);
		assertEquals("No Unused Schedules Found", answerPane(JOptionPane.OK_OPTION));
		assertFalse(button("Delete and Save").isEnabled());
	}

	@Test
	public void saveLeavesOutTheTickedSchedules() throws Exception {
		File inp = model("bldg", String.join("\n", MODEL));
		load(inp, true);
		// WA is kept, and with it A although A stays ticked; SA goes
		onEdt(() -> {
			find(frame, JTable.class).setValueAt(false, 1, 1);
			return null;
		});
		// A save into a folder that is not there says so and can be tried again
		clickLater("Delete and Save");
		answerChooser(new File(inp.getParentFile(), "missing/new"));
		assertTrue(answerPane(JOptionPane.OK_OPTION).toString()
				.startsWith("File Save Failed: " + new File(inp.getParentFile(), "missing/new.inp")));
		clickLater("Delete and Save");
		answerChooser(new File(inp.getParentFile(), "new"));
		// While the save is reported, the temporary copy stands in the model's folder alone
		waitFor(JOptionPane.class);
		assertTrue(new File(inp.getParentFile(), "tmp.inp").exists());
		assertArrayEquals(new String[] {"bldg"}, folder.getRoot().list());
		assertEquals("File Save Complete", answerPane(JOptionPane.OK_OPTION));
		waitUntil(() -> !button("Delete and Save").isEnabled());

		String[] lines = Files.readString(new File(inp.getParentFile(), "new.inp").toPath()).split("\r\n");
		String[] expected = new String[MODEL.length - 2];
		System.arraycopy(MODEL, 0, expected, 0, 10);
		System.arraycopy(MODEL, 12, expected, 10, MODEL.length - 12);
		assertArrayEquals(expected, lines);
		// and then it is gone
		String[] files = inp.getParentFile().list();
		Arrays.sort(files);
		assertArrayEquals(new String[] {"bldg.inp", "bldg.prd", "new.inp"}, files);
	}

	@Test
	public void saveOverAnExistingFileAsksFirst() throws Exception {
		File inp = model("bldg", String.join("\n", MODEL));
		load(inp, true);
		File existing = new File(inp.getParentFile(), "old.inp");
		Files.writeString(existing.toPath(), "keep");
		// named with its extension or without it
		for (String name : new String[] {"old.inp", "old"}) {
			clickLater("Delete and Save");
			answerChooser(new File(inp.getParentFile(), name));
			assertEquals("File exists: Would you like to overwrite?", answerPane(JOptionPane.NO_OPTION));
			waitUntil(() -> !anyDialog());
		}
		assertEquals("keep", Files.readString(existing.toPath()));
		assertTrue(button("Delete and Save").isEnabled());
		// Yes writes over it, an extension in capitals included
		File upper = new File(inp.getParentFile(), "OLD.INP");
		Files.writeString(upper.toPath(), "keep");
		clickLater("Delete and Save");
		answerChooser(upper);
		answerPane(JOptionPane.YES_OPTION);
		assertEquals("File Save Complete", answerPane(JOptionPane.OK_OPTION));
		assertTrue(Files.readString(upper.toPath()).startsWith(MODEL[2] + "\r\n"));
		assertFalse(new File(inp.getParentFile(), "OLD.INP.inp").exists());
	}

	@Test
	public void printStuffListsEveryScheduleWithItsMembers() throws Exception {
		load(model("bldg", String.join("\n", MODEL)), true);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			frame.printStuff();
		} finally {
			System.setOut(console);
		}
		assertEquals(String.join("\r\n", "DAY SCHEDULES",
				"A  IS USED = false", "B  IS USED = true", "C  IS USED = true", "",
				"WEEK SCHEDULES",
				"WA  IS USED = false", "MEMBER DS =  A", "WB  IS USED = true", "MEMBER DS =  B", "",
				"ANNUAL SCHEDULES",
				"SA  IS USED = false", "MEMBER WS =  WA", "SB  IS USED = true", "MEMBER WS =  WB", ""),
				printed.toString());
	}

	/**
	 * Writes name.inp, and name.prd naming C, into a folder of their own
	 */
	File model(String name, String inpText) throws Exception {
		File dir = folder.newFolder(name);
		Files.writeString(new File(dir, name + ".prd").toPath(), "Schedule \"C\"\n");
		File inp = new File(dir, name + ".inp");
		Files.writeString(inp.toPath(), inpText);
		return inp;
	}

	/**
	 * Starts the program through its main and waits for its window
	 */
	void start() throws Exception {
		SchedulesGUI.main(new String[0]);
		waitUntil(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof SchedulesGUI && f.isShowing())
					frame = (SchedulesGUI) f;
			return frame != null;
		});
	}

	/**
	 * Starts the program and loads the inp through its Load button and file chooser
	 */
	void load(File inp, boolean waitForTable) throws Exception {
		start();
		clickLater("Load .inp File");
		answerChooser(inp);
		if (waitForTable)
			waitUntil(() -> !button("Load .inp File").isEnabled());
	}

	AbstractButton button(String text) throws Exception {
		return onEdt(() -> {
			for (AbstractButton b : all(frame, AbstractButton.class))
				if (text.equals(b.getText()))
					return b;
			throw new AssertionError("no button " + text);
		});
	}

	/**
	 * Clicks a button of the window without waiting for the dialog it opens
	 */
	void clickLater(String text) throws Exception {
		AbstractButton b = button(text);
		EventQueue.invokeLater(() -> b.doClick());
	}

	/**
	 * Picks the file in the file chooser that is showing
	 */
	void answerChooser(File file) throws Exception {
		JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/**
	 * Answers the message or question that is showing
	 * @return its message
	 */
	Object answerPane(int answer) throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		return onEdt(() -> {
			pane.setValue(answer);
			return pane.getMessage();
		});
	}

	boolean anyDialog() throws Exception {
		return onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w != frame && w.isShowing())
					return true;
			return false;
		});
	}

	/**
	 * Waits for a dialog holding a component of the type
	 */
	<T extends Component> T waitFor(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows()) {
				List<T> in = all(w, type);
				if (w != frame && w.isShowing() && !in.isEmpty())
					found[0] = in.get(0);
			}
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		return all(c, type).get(0);
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	/**
	 * Checks the condition on the event thread until it holds, for ten seconds at most
	 */
	void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (onEdt(condition))
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	static <T> T onEdt(Callable<T> task) throws Exception {
		if (EventQueue.isDispatchThread())
			return task.call();
		FutureTask<T> future = new FutureTask<T>(task);
		EventQueue.invokeLater(future);
		return future.get();
	}
}
