/*
 * The MIDlet entry point: it loads the stored access code from a record store, builds AppConfig
 * and shows the section menu. Its static fields expose the running instance to the screens, which
 * use it for Display lookups, exiting and the shared alert helpers. saveConfig replaces the store
 * with a single record holding the code, and loadConfig reads the first record back.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class USHistMIDlet extends MIDlet {
  /**
   * Set in the constructor; the static helpers pass it to Display.getDisplay, so they depend on it
   * until exitApp clears it.
   */
  static USHistMIDlet midlet;
  static BaseListScreen mainScreen;
  public USHistMIDlet() {
    midlet = this;
  }
  
  /**
   * destroyApp runs before notifyDestroyed so the platform is told the MIDlet is done only after
   * cleanup.
   */
  public static final void exitApp() {
    midlet.destroyApp(true);
    midlet.notifyDestroyed();
    midlet = null;
  }
    
  public static final void showError(Throwable t, Displayable d) {
      t.printStackTrace();
      String msg = null;
      // Runtime exceptions show their message, out-of-memory shows a fixed note, and anything else
      // shows its toString.
      if (t instanceof RuntimeException)
        msg = t.getMessage()+"\nPlease report the bug at bugs@help.example";
      else if (t instanceof OutOfMemoryError)
        msg = "OutOfMemryError: JFlashCard requires 120KB of free memory, " +
                "please contact bugs@help.example for one that " +
                "requires less memory.";        
      else msg = t.toString()+"\nPlease report the bug at bugs@help.example";
      // A timeout of -1 keeps the error on screen until it is dismissed.
      showAlert("ERROR", msg, -1, AlertType.ERROR, d);
  }

  // a timeout of -1 means the alert stays until dismissed
  public static final void showAlert(String title,String str, int timeout,
    AlertType type,  Displayable nextDisplay) {
    Alert alert = new Alert(title, str, null, type);
    if (timeout == -1) alert.setTimeout(Alert.FOREVER);
    else alert.setTimeout(timeout);
    if (nextDisplay == null) {
      Display.getDisplay(midlet).setCurrent(alert);
    }else Display.getDisplay(midlet).setCurrent(alert, nextDisplay);
  }
  public static final void showWarning(String errString, Displayable nextDisplay) {
      showAlert("", errString, 1500, AlertType.WARNING, nextDisplay);
  }
  
  public final void startApp() {
    try {
      // Null data means no code is stored yet; AppConfig then creates one and saves it.
      AppConfig config = loadConfig("USHist1.0");
      String profile = getAppProperty("MicroEdition-Profile");
      mainScreen = new BaseListScreen("US History Trivia",
        AppConfig.sectionNames, null, config, AppConfig.exitCommand);

      if ((profile != null) && (profile.indexOf("2") != -1));
     Display.getDisplay(this).setCurrent(mainScreen);
     
    } catch (Exception e) {
      showError(e, null);
    }
  }
  public final void pauseApp() {}
  public final void destroyApp(boolean unconditional) {
      mainScreen = null;
  }

  private AppConfig loadConfig(String recStore) {
      RecordStore rs = null; RecordEnumeration re = null; String data = null;
      try {
        try {
          // With create set, the first run gets an empty store, which also lets saveConfig's
          // delete succeed later.
          rs = RecordStore.openRecordStore( recStore, true );
          re = rs.enumerateRecords(null, null, false);
          // Only the first enumerated record is read; saveConfig keeps the store at one record.
          if (re.hasNextElement()) data = new String(re.nextRecord());
        } finally {
          // The enumeration and the store are released even when reading throws.
          if (re != null) re.destroy();
          if (rs != null) rs.closeRecordStore();
        }
      } catch (RecordStoreException ex) {
          ex.printStackTrace();
          throw new RuntimeException("Error loading configuration.");
      }
      
      return new AppConfig(data);
  }

 static final void saveConfig(String recStore, String key) {
      RecordStore rs = null;
      try {
      // Deleting before re-creating leaves exactly one record. The store must already exist, or
      // the delete throws and is reported as a save error.
      RecordStore.deleteRecordStore( recStore );
      rs = RecordStore.openRecordStore( recStore, true );
      rs.addRecord(key.getBytes(),0,key.getBytes().length );                    
      rs.closeRecordStore();
      } catch (RecordStoreException ex) {
          ex.printStackTrace();
          throw new RuntimeException("Error saving configuration.");
      }                                                            
  }

}

// eof
