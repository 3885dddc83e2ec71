package ElsaZa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * prints the contents of a file to standard output
 */
public class DisplayFile {
    public static void name(String fileName) {
        try {
            File file = new File(fileName);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            // Two blank lines are printed before the contents.
            System.out.format("\n\n");
            while ((line = bufferedReader.readLine()) != null) {
                System.out.format("%s\n",line);
            }
            fileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
