package ElsaZa;

public class Gui {
    
    /**
     * Passes the same arguments on to MilaTor.Main.main.
     */
    public static void main(String[] args) {
        MilaTor.Main.main(args);
    }
    
}
