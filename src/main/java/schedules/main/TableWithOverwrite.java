package schedules.main;

import javax.swing.JTable;

/**
 * The table of unused schedules in the main window: a schedule name column and a Delete check box column.
 */
public class TableWithOverwrite extends JTable {
}
