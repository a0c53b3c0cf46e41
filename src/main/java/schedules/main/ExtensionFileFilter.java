package schedules.main;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser filter that shows folders and the files with one extension, in any letter case.
 */
public class ExtensionFileFilter extends FileFilter {

	private FileNameExtensionFilter filter;

	/**
	 * @param description shown in the chooser's file type list
	 * @param extension the file name ending without its dot, e.g. inp
	 */
	public ExtensionFileFilter(String description, String extension) {
		filter = new FileNameExtensionFilter(description, extension);
	}

	/**
	 * Method to check if the chooser shows a file
	 * @param file being checked
	 * @return true for a folder or a file with the extension
	 */
	public boolean accept(File file) {
		return filter.accept(file);
	}

	/**
	 * @return the description given to the constructor
	 */
	public String getDescription() {
		return filter.getDescription();
	}
}
