package schedules.main;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

public class SchedulesGUI extends JFrame {
	
	private JPanel contentPane;
	
	JFileChooser fileChooser;
	JFileChooser inpFileSaver;
	File theDir;
	File inpFile;
	File prdFile;
	File outputFile;

	/**
	 * Filled in file order by findSchedules; list position is the index used by every flag array
	 * and pointer below.
	 */
	LinkedList<AnnualSchedule> annualSchedules;
	LinkedList<WeekSchedule> weekSchedules;
	LinkedList<DaySchedule> daySchedules;
	
	/**
	 * Always equal to the size of the matching list once findSchedules has run.
	 */
	int numAnnual;
	int numWeek;
	int numDay;
	
	/**
	 * True when the schedule is referenced outside its definition, in the inp or the prd.
	 */
	boolean[] isUsedAnnual;
	boolean[] isUsedWeek;
	boolean[] isUsedDay;
	
	/**
	 * Built by deleteAndSaveSelected from the table ticks and read by writeNewFile.
	 */
	boolean[] deleteAnnual;
	boolean[] deleteWeek;
	boolean[] deleteDay;

	/**
	 * Line ending used for every line written out and for console output.
	 */
	String newLine = "\r\n";
	/**
	 * Terminator that ends a schedule definition and a multi-line schedule list.
	 */
	String endNote = "..";
	char quote = '"';

	private TableWithOverwrite table;
	String projectPath;
	File tempFile;
	private JButton loadFileButton;
	private JButton saveButton;
	/**
	 * Launch the application.
	 */
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					SchedulesGUI frame = new SchedulesGUI();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public SchedulesGUI() {
		setTitle("DOE2 Schedule Deleter");
		annualSchedules = new LinkedList<AnnualSchedule>();
		weekSchedules = new LinkedList<WeekSchedule>();
		daySchedules = new LinkedList<DaySchedule>();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 600);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		SpringLayout sl_contentPane = new SpringLayout();
		contentPane.setLayout(sl_contentPane);

		loadFileButton = new JButton("Load .inp File");
		sl_contentPane.putConstraint(SpringLayout.NORTH, loadFileButton, -35, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, loadFileButton, 10, SpringLayout.WEST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, loadFileButton, -10, SpringLayout.SOUTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.EAST, loadFileButton, 130, SpringLayout.WEST, contentPane);
		loadFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				showFileChooseDialog();
			}
		}
		);
		
		JScrollPane scrollPane = new JScrollPane();
		sl_contentPane.putConstraint(SpringLayout.NORTH, scrollPane, 20, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, scrollPane, 5, SpringLayout.WEST, contentPane);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, scrollPane, -10, SpringLayout.NORTH, loadFileButton);
		sl_contentPane.putConstraint(SpringLayout.EAST, scrollPane, -5, SpringLayout.EAST, contentPane);
		contentPane.add(scrollPane);
		
		table = new TableWithOverwrite();
		scrollPane.setViewportView(table);
		contentPane.add(loadFileButton);
		
		saveButton = new JButton("Delete and Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				deleteAndSaveSelected();
			}
		}
	);
		sl_contentPane.putConstraint(SpringLayout.NORTH, saveButton, 0, SpringLayout.NORTH, loadFileButton);
		sl_contentPane.putConstraint(SpringLayout.WEST, saveButton, 15, SpringLayout.EAST, loadFileButton);
		sl_contentPane.putConstraint(SpringLayout.SOUTH, saveButton, 0, SpringLayout.SOUTH, loadFileButton);
		sl_contentPane.putConstraint(SpringLayout.EAST, saveButton, 140, SpringLayout.EAST, loadFileButton);
		contentPane.add(saveButton);
		
		JLabel lblNewLabel = new JLabel("Unused Schedules");
		sl_contentPane.putConstraint(SpringLayout.NORTH, lblNewLabel, 0, SpringLayout.NORTH, contentPane);
		sl_contentPane.putConstraint(SpringLayout.WEST, lblNewLabel, 0, SpringLayout.WEST, scrollPane);
		contentPane.add(lblNewLabel);
		
		saveButton.setEnabled(false);
	}
	
	/**
	 * Method to display the file chooser dialog to select an inp input file
	 */
	public void showFileChooseDialog(){
		fileChooser = new JFileChooser();
		ExtensionFileFilter inpFilter = new ExtensionFileFilter("DOE2 INP File", "inp");
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle("Select DOE2 INP File");
		fileChooser.setFileFilter(inpFilter);
		fileChooser.setAcceptAllFileFilterUsed(false);
		int returnVal = fileChooser.showOpenDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
	    	inpFile = fileChooser.getSelectedFile();
			projectPath = inpFile.getParent();
	    	findSchedules();
	        setDependencies();
	        setUsed();
	        checkPrdFile();
	        showUnusedSchedules();
	        // State is built once per load and the lists are never cleared, so loading is disabled
	        // to keep counts and lists from accumulating.
	        loadFileButton.setEnabled(false);
	    }
	}
	
	/**
	 * Method to scan the inp and find all the day, week and annual schedules
	 */
	public void findSchedules()
	{
		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(inpFile),"UTF-8"));
			String line = null;
			while ((line = buffReader.readLine()) != null) {
				// Test order matters: DAY and WEEK are checked before "= SCHEDULE-PD", and the
				// leading "= " keeps annual detection from matching "= DAY-SCHEDULE-PD" or "=
				// WEEK-SCHEDULE-PD". setDependencies, setUsed and writeNewFile repeat these tests
				// so their counters line up with these list positions.
				if(line.contains("DAY-SCHEDULE-PD"))
				{
					// The name is the text between the first two quotes, e.g. "Occ Day" =
					// DAY-SCHEDULE-PD gives firstQuote 1, secondQuote 8 and the name Occ Day.
					int firstQuote = line.indexOf(quote) + 1;
					int secondQuote = line.indexOf(quote, firstQuote + 1);
					String schName = line.substring(firstQuote,secondQuote);
					numDay++;
					DaySchedule ds = new DaySchedule();
					ds.name = schName;
					daySchedules.add(ds);
				}
				else if(line.contains("WEEK-SCHEDULE-PD"))
				{
					int firstQuote = line.indexOf(quote) + 1;
					int secondQuote = line.indexOf(quote, firstQuote + 1);
					String schName = line.substring(firstQuote,secondQuote);
					numWeek++;
					WeekSchedule ws = new WeekSchedule();
					ws.name = schName;
					ws.daySchedules = new LinkedList<String>();
					weekSchedules.add(ws);
				}
				else if(line.contains("= SCHEDULE-PD"))
				{
					int firstQuote = line.indexOf(quote) + 1;
					int secondQuote = line.indexOf(quote, firstQuote + 1);
					String schName = line.substring(firstQuote,secondQuote);
					numAnnual++;
					AnnualSchedule as = new AnnualSchedule();
					as.name = schName;
					as.weekSchedules = new LinkedList<String>();
					annualSchedules.add(as);
				}
			}
			buffReader.close();
			buffReader = null;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		// Sized from the counts so that index i in each flag array refers to element i of the
		// matching list.
		isUsedAnnual = new boolean[numAnnual];
		isUsedWeek = new boolean[numWeek];
		isUsedDay = new boolean[numDay];
	}


	/**
	 * Method to fill out the daySchedule and weekSchedules lists within the week and annual schedule arrays
	 */
	public void setDependencies()
	{
		int wkPtr = -1;
		int annPtr = -1;
		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(inpFile),"UTF-8"));
			String line = null;
			while ((line = buffReader.readLine()) != null) {
				if(line.contains("WEEK-SCHEDULE-PD"))
				{
					// wkPtr follows the order weekSchedules was filled in findSchedules, so it
					// indexes the matching entry.
					wkPtr++;
					boolean schCont = true;
					while (schCont) {
						line = buffReader.readLine();
						if (line.contains("DAY-SCHEDULES")) 
						{
							// The list may run over several lines until the ".." terminator;
							// continuation lines are joined before parsing, and the ".." that ends
							// the list, on its first line or a later one, also ends the block.
							String schString = line.substring(line.indexOf("=") + 1);
							if(!schString.contains(endNote)) {
								boolean addStr = true;
								while(addStr) {
									line = buffReader.readLine();
									if (line.contains(endNote)) {
										line = line.substring(0, line.indexOf(endNote));
										addStr = false;
										schCont = false;
										schString += line;
									}
									else
										schString += line;
								}
							}
							// Keeps the text between the first "(" and the last ")", then takes
							// quoted names pairwise, e.g. ( "WD", "WE", "HOL" ) has 6 quotes and
							// yields 3 names.
							schString = schString.substring(schString.indexOf("(") + 1, schString.lastIndexOf(")"));
							int numSch = countOccurrences(schString,quote) / 2;
							int prInd = 0;
							for (int i = 0; i < numSch; i++) {
							int strStart = schString.indexOf(quote,prInd) + 1;
							int strEnd = schString.indexOf(quote,strStart + 1);
							prInd = strEnd + 1;
							String currSch = schString.substring(strStart, strEnd);
							weekSchedules.get(wkPtr).daySchedules.add(currSch);
							}
						}
						if(line.contains(endNote)) {
							schCont = false;
						}
					}
				}
				else if(line.contains("= SCHEDULE-PD"))
				{
					annPtr++;
					boolean schCont = true;
					while (schCont) {
						line = buffReader.readLine();
						if (line.contains("WEEK-SCHEDULES")) 
						{
							String schString = line.substring(line.indexOf("=") + 1);
							if(!schString.contains(endNote)) {
								boolean addStr = true;
								while(addStr) {
									line = buffReader.readLine();
									if (line.contains(endNote)) {
										line = line.substring(0, line.indexOf(endNote));
										addStr = false;
										schCont = false;
										schString += line;
									}
									else
										schString += line;
								}
							}
							schString = schString.substring(schString.indexOf("(") + 1, schString.lastIndexOf(")"));
							int numSch = countOccurrences(schString,quote) / 2;
							int prInd = 0;
							for (int i = 0; i < numSch; i++) {
								int strStart = schString.indexOf(quote,prInd) + 1;
								int strEnd = schString.indexOf(quote,strStart + 1);
								prInd = strEnd + 1;
								String currSch = schString.substring(strStart, strEnd);
								annualSchedules.get(annPtr).weekSchedules.add(currSch);
							}
						}
						if(line.contains(endNote)) {
							schCont = false;
						}
					}
				}
			}
			buffReader.close();
			buffReader = null;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}
	
	/**
	 * Method to find and mark all day, week and annual schedules used elsewhere in the inp file
	 */
	public void setUsed()
	{
		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(inpFile),"UTF-8"));
			String line = null;
			while ((line = buffReader.readLine()) != null) {
				// Day schedule headers are passed over; their body lines still go through the else
				// branch on later iterations.
				if(line.contains("DAY-SCHEDULE-PD"))
				{
					// day schedule headers are not checked for references
				}
				else if(line.contains("WEEK-SCHEDULE-PD"))
				{
					boolean schCont = true;
					while (schCont) {
						line = buffReader.readLine();
						if (line.contains(endNote)) {
							schCont = false;
						}
					}
				}
				else if(line.contains("= SCHEDULE-PD"))
				{
					// Skips the whole definition through its ".." line so that the schedule's own
					// member list is not counted as a use.
					boolean schCont = true;
					while (schCont) {
						line = buffReader.readLine();
						if (line.contains(endNote)) {
							schCont = false;
						}
					}
				}
				else 
				{
					// Only references to annual schedules count as uses here; a use marks the
					// annual, every week it lists and every day those weeks list. Week and day
					// names outside definitions are only checked in the prd.
					int containsSch = containsAnnual(line);
					if(containsSch != -1)
					{
						isUsedAnnual[containsSch] = true;
						for (int j = 0; j < annualSchedules.get(containsSch).weekSchedules.size(); j++) {
							// Assumes every listed week name was defined in this file;
							// getWhichWeekSch returns -1 otherwise.
							int wkPtr = getWhichWeekSch(annualSchedules.get(containsSch).weekSchedules.get(j));
							isUsedWeek[wkPtr] = true;
							for (int k = 0; k < weekSchedules.get(wkPtr).daySchedules.size(); k++) {
								int dayPtr = getWhichDaySch(weekSchedules.get(wkPtr).daySchedules.get(k));
								isUsedDay[dayPtr] = true;
							}
						}
					}
				}
			}
			buffReader.close();
			buffReader = null;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Method to examine the prd that matches the selected inp file to find and mark all used schedules
	 */
	public void checkPrdFile()
	{
		try {
			// The prd path is everything before the first ".inp", in any case, plus ".prd", e.g.
			// C:\p\bldg.inp gives C:\p\bldg.prd. If it is absent the exception is caught and only
			// uses found in the inp count.
			prdFile = new File(inpFile.getAbsolutePath().substring(0, inpFile.getAbsolutePath().toLowerCase(Locale.ROOT).indexOf(".inp")) + ".prd");
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(prdFile),"UTF-8"));
			String line = null;
			while ((line = buffReader.readLine()) != null) {
				int containsAnnualSch = containsAnnual(line);
				if(containsAnnualSch != -1) {
					isUsedAnnual[containsAnnualSch] = true;
					for (int j = 0; j < annualSchedules.get(containsAnnualSch).weekSchedules.size(); j++) {
						int wkPtr = getWhichWeekSch(annualSchedules.get(containsAnnualSch).weekSchedules.get(j));
						isUsedWeek[wkPtr] = true;
						for (int k = 0; k < weekSchedules.get(wkPtr).daySchedules.size(); k++) {
							int dayPtr = getWhichDaySch(weekSchedules.get(wkPtr).daySchedules.get(k));
							isUsedDay[dayPtr] = true;
						}
					}
				}
				int containsWeekSch = containsWeek(line);
				if(containsWeekSch != -1) {
					isUsedWeek[containsWeekSch] = true;
					for (int j = 0; j < weekSchedules.get(containsWeekSch).daySchedules.size(); j++) {
						int dayPtr = getWhichDaySch(weekSchedules.get(containsWeekSch).daySchedules.get(j));
						isUsedDay[dayPtr] = true;
					}
				}
				// In the prd, week and day names also count as uses; a week use marks its days
				// too.
				int containsDaySch = containsDay(line);
				if(containsDaySch != -1) {
					isUsedDay[containsDaySch] = true;
				}
			}
			buffReader.close();
			buffReader = null;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Method to display all the unused day, week and annual schedules from the given inp file and prd if it exists
	 * Lets the user select the ones they would like deleted from the inp
	 * Only shows the alert if there are no unused schedules identified
	 */
	public void showUnusedSchedules()
	{
		int numUnused = 0;
		for (int i = 0; i < numDay; i++) {
			if(!isUsedDay[i]) {
				numUnused++;
			}
		}
		for (int i = 0; i < numWeek; i++) {
			if(!isUsedWeek[i]) {
				numUnused++;
			}
		}
		for (int i = 0; i < numAnnual; i++) {
			if(!isUsedAnnual[i]) {
				numUnused++;
			}
		}
		if(numUnused > 0) {
			// Rows are filled as days, then weeks, then annuals; deleteAndSaveSelected reads them
			// back in that order.
			Object[][] tableData = new Object[numUnused][2];
			int unusedPtr = 0;
			for (int i = 0; i < numDay; i++) {
				if(!isUsedDay[i]) {
					tableData[unusedPtr][0] = daySchedules.get(i).name;
					// Every unused schedule starts ticked for deletion.
					tableData[unusedPtr][1] = new Boolean(true);
					unusedPtr++;
				}
			}
			for (int i = 0; i < numWeek; i++) {
				if(!isUsedWeek[i]) {
					tableData[unusedPtr][0] = weekSchedules.get(i).name;
					tableData[unusedPtr][1] = new Boolean(true);
					unusedPtr++;
				}
			}
			for (int i = 0; i < numAnnual; i++) {
				if(!isUsedAnnual[i]) {
					tableData[unusedPtr][0] = annualSchedules.get(i).name;
					tableData[unusedPtr][1] = new Boolean(true);
					unusedPtr++;
				}
			}
			
			table.setCellSelectionEnabled(true);
			table.setRowHeight(25);
			table.getTableHeader().setReorderingAllowed(false);
			table.setFont(new Font("Lucida Sans", Font.PLAIN, 10));
			table.getTableHeader().setFont(new Font("Lucida Sans", Font.PLAIN, 12));
			table.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			String[] titles = {"Schedule Name", "Delete"};
			DefaultTableModel model = new DefaultTableModel(tableData, titles)
			{
				public Class getColumnClass(int c) {
					// Column types come from row 0, so the Delete column shows as a check box;
					// this needs at least one row, which the numUnused > 0 test ensures.
					return getValueAt(0, c).getClass();
				}
				
				public boolean isCellEditable(int row, int column)
	            {
	                //  Return false to prevent user from editing the cell
					if (column == 0)
	                {
	                	return false;
	                }
	                else
	                {
	                	return true;
	                }
	            }
			};
			table.setModel(model);
			table.getColumnModel().getColumn(0).setPreferredWidth(170);
			table.setCellSelectionEnabled(true);
			table.addRowSelectionInterval(0,0);
			table.requestFocusInWindow();
			table.addColumnSelectionInterval(0,0);
			table.changeSelection(0,0,false,true);
			
			saveButton.setEnabled(true);
			setTitle("DOE2 Schedule Deleter - " + inpFile.getName());
		}
		else {
			JOptionPane.showMessageDialog(this,
				    "No Unused Schedules Found",
				    "Error",
				    JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	/**
	 * Method to make a temporary copy of the selected inp to edit and save the new version which will not contain the selected unused schedules
	 * @return false when the copy failed, which the user has been told
	 */
	public boolean copyInp()
	{
		tempFile = new File(projectPath, "tmp.inp");
		try {
			FileReader fr = new FileReader(inpFile);
			BufferedReader buffReader = new BufferedReader(fr);
			String line = null;
			Writer output = null;
			try {
				FileWriter fw = new FileWriter(tempFile);
				output = new BufferedWriter(fw);
				while ((line = buffReader.readLine()) != null) {
					// Every line is rewritten with CRLF endings whatever the source used.
					output.write(line + newLine);
				}
				output.flush();
				output.close();
				output = null;
				fw.close();
				fw = null;
				buffReader.close();
				fr.close();
				buffReader = null;
				fr = null;
			} catch (IOException e) {
				System.out.print("Fire Truck!");
				e.printStackTrace();
				showSaveFailed(e);
				return false;
			} 
		} catch (FileNotFoundException e) {
			System.out.print("Go Fuck Yourself San Diego");
			showSaveFailed(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Marks the schedules selected in the table for deletion and saves a new inp file without them
	 * Only called by the deleteAndSave button
	 */
	public void deleteAndSaveSelected()
	{
		// Used schedules never appear in the table, so their delete flags stay false.
		deleteAnnual = new boolean[numAnnual];
		deleteWeek = new boolean[numWeek];
		deleteDay = new boolean[numDay];
		int unusedPtr = 0;
		// Rows were laid out as days, then weeks, then annuals, counting only unused entries, so
		// unusedPtr walks the table in that same order; reordering either method breaks the
		// row-to-schedule mapping.
		for (int i = 0; i < numDay; i++) {
			if(!isUsedDay[i]) {
				if((Boolean) table.getValueAt(unusedPtr, 1))
				{
					deleteDay[i] = true;
				}
				unusedPtr++;
			}
		}
		for (int i = 0; i < numWeek; i++) {
			if(!isUsedWeek[i]) {
				// An unticked week keeps all of its day schedules, even ones ticked above, because
				// days are decided before weeks and this clears their flags.
				if(!(Boolean) table.getValueAt(unusedPtr, 1)) {
					for (int j = 0; j < weekSchedules.get(i).daySchedules.size(); j++) {
						int dayPtr = getWhichDaySch(weekSchedules.get(i).daySchedules.get(j));
						deleteDay[dayPtr] = false;
					}
				}
				else {
					deleteWeek[i] = true;
				}
				unusedPtr++;
			}
		}
		for (int i = 0; i < numAnnual; i++) {
			if(!isUsedAnnual[i]) {
				// An unticked annual keeps its weeks and their days, overriding any tick given to
				// them earlier, so a ticked child survives whenever an unticked parent still needs
				// it.
				if(!(Boolean) table.getValueAt(unusedPtr, 1)) {
					for (int j = 0; j < annualSchedules.get(i).weekSchedules.size(); j++) {
						int wkPtr = getWhichWeekSch(annualSchedules.get(i).weekSchedules.get(j));
						deleteWeek[wkPtr] = false;
						for (int k = 0; k < weekSchedules.get(wkPtr).daySchedules.size(); k++) {
							int dayPtr = getWhichDaySch(weekSchedules.get(wkPtr).daySchedules.get(k));
							deleteDay[dayPtr] = false;
						}
					}
				}
				else {
					deleteAnnual[i] = true;
				}
				unusedPtr++;
			}
		}
		
		inpFileSaver = new JFileChooser();
		File saveStartDirectory = new File(projectPath);			
		ExtensionFileFilter inpFilter = new ExtensionFileFilter("DOE2 .inp File", "inp");
		inpFileSaver.setFileSelectionMode(JFileChooser.FILES_ONLY);
		inpFileSaver.setCurrentDirectory(saveStartDirectory);
		inpFileSaver.setDialogTitle("Save INP File As");
		inpFileSaver.setFileFilter(inpFilter);
		inpFileSaver.setAcceptAllFileFilterUsed(false);
		int returnVal = inpFileSaver.showSaveDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION)
	    {
	    	// The extension is added only when ".inp", in any case, appears nowhere in the path,
	    	// before asking, so that the file asked about is the one written.
	    	outputFile = inpFileSaver.getSelectedFile();
	    	if(!outputFile.getPath().toLowerCase(Locale.ROOT).contains(".inp"))
	    	{
	    		outputFile = new File(outputFile.getPath() + ".inp");
	    	}
	    	if(outputFile.exists())
	    	{
	    		int n = JOptionPane.showConfirmDialog(this,
	    			    "File exists: Would you like to overwrite?",
	    			    "Warning",
	    			    JOptionPane.YES_NO_OPTION);
	    		// Choosing No writes nothing and leaves the save button enabled so another name
	    		// can be picked.
	    		if(n == JOptionPane.YES_OPTION)
	    		{
		    		// The new file is written from a temporary copy rather than from inpFile,
		    		// which lets the chosen output be the loaded file itself.
		    		boolean saved = copyInp() && writeNewFile();
		    		tempFile.delete();
		    		// Only one save per load; the table is frozen to match. A failed save leaves
		    		// both on for another try.
		    		saveButton.setEnabled(!saved);
		    		table.setEnabled(!saved);
		    		
	    		}
	    	}
	    	else
	    	{
	    		boolean saved = copyInp() && writeNewFile();
	    		tempFile.delete();
	    		saveButton.setEnabled(!saved);
	    		table.setEnabled(!saved);
	    	}
	    }
	}

	/**
	 * Writes a new inp based on the temp copy of the original, skipping any day, week or annual schedules selected to be deleted
	 * @return false when reading the copy or writing the new file failed, which the user has been told
	 */
	public boolean writeNewFile()
	{
		int dayPtr = -1;
		int weekPtr = -1;
		int annualPtr = -1;
		try {
			FileReader fr = new FileReader(tempFile);
			BufferedReader buffReader = new BufferedReader(fr);
			String line = null;
			Writer output = null;
			try {
				FileWriter fw = new FileWriter(outputFile);
				output = new BufferedWriter(fw);
				while ((line = buffReader.readLine()) != null) {
					// Each counter must advance on the same markers, in the same test order, as
					// findSchedules, so that the nth DAY-SCHEDULE-PD block here maps to
					// deleteDay[n]; changing one marker test without the other shifts every index.
					if(line.contains("DAY-SCHEDULE-PD"))
					{
						dayPtr++;
						// A deleted block is skipped up to and including its ".." line, so the
						// terminator is dropped too.
						if(deleteDay[dayPtr]) {
							while (!(line = buffReader.readLine()).contains(endNote));
						}
						else
							output.write(line + newLine);
					}
					else if(line.contains("WEEK-SCHEDULE-PD"))
					{
						weekPtr++;
						if(deleteWeek[weekPtr]) {
							while (!(line = buffReader.readLine()).contains(endNote));
						}
						else
							output.write(line + newLine);
					}
					else if(line.contains("= SCHEDULE-PD"))
					{
						annualPtr++;
						if(deleteAnnual[annualPtr]) {
							while (!(line = buffReader.readLine()).contains(endNote) );
						}
						else
							output.write(line + newLine);
					}
					else
						output.write(line + newLine);
				}
				output.close();
				output = null;
				fw.close();
				fw = null;
				buffReader.close();
				fr.close();
				buffReader = null;
				fr = null;
				JOptionPane.showMessageDialog(this,
					    "File Save Complete",
					    "Complete",
					    JOptionPane.PLAIN_MESSAGE);
			} catch (IOException e) {
				System.out.print("Fire Truck!");
				e.printStackTrace();
				showSaveFailed(e);
				return false;
			} 
		} catch (FileNotFoundException e) {
			System.out.print("Go Fuck Yourself San Diego");
			showSaveFailed(e);
			return false;
		}
		return true;
	}

	/**
	 * Method to tell the user that copyInp or writeNewFile failed and why
	 * @param e the error that stopped the save
	 */
	public void showSaveFailed(IOException e)
	{
		JOptionPane.showMessageDialog(this,
			    "File Save Failed: " + e.getMessage(),
			    "Error",
			    JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Method to check if a string contains an annual schedule
	 * @param line being checked
	 * @return the index of the annual schedule
	 */
	public int containsAnnual(String line)
	{
		int res = -1;
		for (int i = 0; i < numAnnual; i++) {
			// Names are matched with their quotes so "A" does not match inside "AB"; when several
			// names match, the last one in the list wins.
			if(line.contains(quote + annualSchedules.get(i).name + quote))
				res = i;
		}
		return res;
	}

	/**
	 * Method to check if a string contains a week schedule
	 * @param line being checked
	 * @return the index of the week schedule
	 */
	public int containsWeek(String line)
	{
		int res = -1;
		for (int i = 0; i < numWeek; i++) {
			if(line.contains(quote + weekSchedules.get(i).name + quote))
				res = i;
		}
		return res;
	}

	/**
	 * Method to check if a string contains a day schedule
	 * @param line being checked
	 * @return the index of the day schedule
	 */
	public int containsDay(String line)
	{
		int res = -1;
		for (int i = 0; i < numDay; i++) {
			if(line.contains(quote + daySchedules.get(i).name + quote))
				res = i;
		}
		return res;
	}
	
	/**
	 * Method to get the index of a day schedule
	 * @param name of the day schedule
	 * @return the index of the day schedule
	 */
	public int getWhichDaySch(String name)
	{
		// Exact match on the stored name, returning the first position or -1 when absent.
		for (int i = 0; i < numDay; i++) {
			if(name.equals(daySchedules.get(i).name))
				return i;
		}
		return -1;
	}
	
	/**
	 * Method to get the index of a week schedule
	 * @param name of the week schedule
	 * @return the index of the week schedule
	 */
	public int getWhichWeekSch(String name)
	{
		for (int i = 0; i < numWeek; i++) {
			if(name.equals(weekSchedules.get(i).name))
				return i;
		}
		return -1;
	}
	
	/**
	 * Method to get the index of an annual schedule
	 * @param name of the annual week schedule
	 * @return the index of the annual week schedule
	 */
	public int getWhichAnnualSch(String name)
	{
		for (int i = 0; i < numAnnual; i++) {
			if(name.equals(annualSchedules.get(i).name))
				return i;
		}
		return -1;
	}

	/**
	 * Method to count the occurrence of the needle (char) within the haystack (String)
	 * @param haystack
	 * @param needle
	 * @return the number of occurrences
	 */
	public int countOccurrences(String haystack, char needle)
	{
	    int count = 0;
	    for (int i = 0; i < haystack.length(); i++)
	    {
	        if (haystack.charAt(i) == needle)
	        {
	             count++;
	        }
	    }
	    return count;
	}

	
	/**
	 * Prints every schedule with its used flag and its member names to the console.
	 */
	public void printStuff()
	{
		System.out.print("DAY SCHEDULES" + newLine);
		for (int i = 0; i < numDay; i++) {
			System.out.print(daySchedules.get(i).name + "  IS USED = " + isUsedDay[i] + newLine);
		}
		System.out.print(newLine + "WEEK SCHEDULES" + newLine);
		for (int i = 0; i < numWeek; i++) {
			System.out.print(weekSchedules.get(i).name + "  IS USED = " + isUsedWeek[i] + newLine);
			for (int j = 0; j < weekSchedules.get(i).daySchedules.size(); j++) {
				System.out.print("MEMBER DS =  " + weekSchedules.get(i).daySchedules.get(j) + newLine);
			}
		}
		System.out.print(newLine + "ANNUAL SCHEDULES" + newLine);
		for (int i = 0; i < numAnnual; i++) {
			System.out.print(annualSchedules.get(i).name + "  IS USED = " + isUsedAnnual[i] + newLine);
			for (int j = 0; j < annualSchedules.get(i).weekSchedules.size(); j++) {
				System.out.print("MEMBER WS =  " + annualSchedules.get(i).weekSchedules.get(j) + newLine);
			}
		}
	}
}
