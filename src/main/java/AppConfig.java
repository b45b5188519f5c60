/*
 * Holds the app's shared state (section titles, the chosen section index, the access code and the
 * LCDUI commands every screen reuses) and decides whether the full or trial version is active. It
 * is built from whatever code loadConfig read from storage. checkKey tests a typed key against
 * that code, and unlock persists a fixed code that isFullVersion accepts.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;

final class AppConfig {
    final static String[] sectionNames = {"Colonial Period", "New Nation",
   "Early 1800", "Culture & Reform in the Early 1800", "Road to Civil War",
   "War & Reconstruction", "Industrial Age", "Imperial America", "WWI & II",
   "Cold War", "Modern Days"};
    
    /**
     * Multiplier in the key formula used by checkKey.
     */
    private int keySeed=99;
    /**
     * Index into sectionNames, set by the section menu; DatabaseReader derives the resource file
     * name from it.
     */
    int selectedSection=0;
    String accessCode=null;
    public static boolean bbBuild = false;
    final static Command backCommand = new Command("BACK", Command.BACK, 1);
    final static Command okCommand = new Command("OK", Command.OK, 1);
    final static Command exitCommand = new Command("EXIT", Command.BACK, 1);
    final static Command loadingCommand = new Command("Loading...", Command.SCREEN, 1);

    private boolean trial = true;

    
    AppConfig(String lastKey) {
      checkResources();
      // Only the presence of the bundled cn.0 resource is tested; when it exists, trial mode is
      // switched off.
      InputStream input = getClass().getResourceAsStream("cn.0");
      
      if (input != null) {
          trial = false;
      } else if (lastKey != null) {
          accessCode = lastKey;
      } else {
        // first time usage;
        long seed = System.currentTimeMillis();
        // First run: the code is the clock modulo 100, so it lies in 0 to 99 (1234567 ms gives
        // 67), and it is saved so later starts reuse it.
        accessCode = String.valueOf(seed % 100);
        USHistMIDlet.saveConfig("USHist1.0", accessCode);
      }

    }
  
    private void checkResources() throws RuntimeException {
        InputStream input = getClass().getResourceAsStream("en_bb.0");
        // bbBuild changes how HistoryItem lays out an item's body.
        if (input != null) bbBuild = true;
    }

    final void unlock() {
        accessCode = "101";
        USHistMIDlet.saveConfig("USHist1.0", accessCode);
    }
    
    /**
     * The key is accepted only if it equals accessCode*99+117; with code 42 that is 4275. A null
     * key, a non-numeric key or a non-numeric accessCode all give false.
     */
    final boolean checkKey(String givenKey) {
      try {
        if (givenKey == null) return false;
        int seed = java.lang.Integer.parseInt(accessCode);
        int serverKey = java.lang.Integer.parseInt(givenKey);
        if ((seed*keySeed+117) != serverKey) return false;
      } catch (NumberFormatException ex) {
        return false;
      }

      return true;
    }
  
  final boolean isFullVersion() {
      // The value written by unlock also counts as full, so registering works without the cn.0
      // resource.
      if (!trial || accessCode.equals("101")) return true;
      else return false;
  }
  
 final String currentSectionName() {
     return sectionNames[selectedSection];
 }
  
}
// eof
