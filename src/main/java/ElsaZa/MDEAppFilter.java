package ElsaZa;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * file filter class: put here to abstract this aspect of the program
 *    // files starting with _ are ignored.  Allow user to include in any
 *    // directories, non-cat files such as .txt, .rtf ... to be saved in a MDE session
 */
public class MDEAppFilter extends FileFilter{
    @Override
    public boolean accept(File f) {
                // Only names starting with "_" are rejected; files of any extension and
                // directories are accepted.
                return ( !f.getName().startsWith("_"));
    }
    @Override
    public String getDescription() { return ""; }   
}
