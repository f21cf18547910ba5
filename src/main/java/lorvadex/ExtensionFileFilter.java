package lorvadex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * This class is a file filter that can filter files based on file extensions,
 * e.g. in file dialogs to list only those files that can be opened.
 * Directories are always accepted.
 */
public final class ExtensionFileFilter extends FileFilter {
	
    /**
     * Stored lower-cased so matching needs a single case conversion on the file name.
     */
    private String extensions[];
    private String description;

    /**
     * Set up a new extension file filter. If more than one extension is provided,
     * then this object can accept all of them, otherwise only the one given will be
     * accepted.
     *  
     * @param exts - An array of strings, each string containing a file extension.
     * @param method - A label string stored with the filter.
     * @param description	- A description string to display in the file dialog (e.g.
     *        	"Jpeg images").  
     */
    
    public ExtensionFileFilter(String[] exts, String method, String description) {
    	
    	super();
		
    	// Preprocess the list of extensions into lower case characters
    	// for alignment with how file names are matched below and to
    	// avoid redundant operations when iterating.
    	this.extensions = new String[exts.length];
		
		// A null array or null element here throws before the filter is usable.
		for (int i = 0; i < exts.length; i++) {
			this.extensions[i] = exts[i].toLowerCase();
		}
		
		this.description = description;
		this.typeLabel = method;

    }

	/**
	 * This method tests the lower-cased name of a file against the list of
	 * extensions.
	 * 
	 * @param f - File to match against our list of acceptable extensions.
	 * @return whether the file is a directory or its name ends with one of
	 *         our extensions.
	*/
    
    @Override
	public final boolean accept(File f) {
		
		// Directories pass so the user can still move through folders in a file dialog.
		if (f.isDirectory()) {
		    return true;
		}

		String extension = f.getName().toLowerCase();
		
		for (int i = 0; i < this.extensions.length; i++) {

			// This is a plain suffix test with no dot added, so an entry "txt" also accepts
			// "notatxt"; include the dot in the extensions if that matters.
			if (extension.endsWith(this.extensions[i])) {
				
	    		return true;
			    
			}
		    
		}
    
	    return false;
	    
	}

	// The label given to this filter
    
    String typeLabel;
    
    @Override
	public final String getDescription() {
		return this.description;
    }

}
