/*
 * A Form used both for the trial registration screen and for plain item detail, with the title
 * deciding which. createRegistrationForm builds the registration variant with a numeric key field
 * and text showing the access code. In that variant any command other than BACK checks the key
 * through AppConfig, then confirms and unlocks on success or warns on failure. In the detail
 * variant, OK and BACK both return to the previous screen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class RegistrationForm extends Form implements CommandListener {
    TextField keyField;
    Displayable previous;
    AppConfig config;
    
    static final Form createRegistrationForm(Displayable previous, AppConfig config) {
      // A numeric field limited to 8 characters.
      TextField key = new TextField("Access Key: ", null, 8, TextField.NUMERIC);
      Form f = new RegistrationForm("Registration", previous, config,
              AppConfig.okCommand, key);
      StringBuffer sb = new StringBuffer(170);
      sb.append("Trial version can only access the first 20 cards. ");
      sb.append("Please purchase the full version at http://registration.example/reg. ");
      // The access code is shown so the user can get the matching key, which checkKey expects to
      // be accessCode*99+117.
      sb.append("Registration Code is: ").append(config.accessCode);
      f.append(sb.toString());
      f.append(key);
      return f;
    }
    
  RegistrationForm(String title, Displayable lastScreen, AppConfig config,
    Command cmd, TextField key) {
      super(title);
      this.previous = lastScreen;
      this.config = config;
      keyField = key;
      this.setCommandListener(this);
      this.addCommand(AppConfig.backCommand);
      if (cmd != null) this.addCommand(cmd);
  }
    
  public final void commandAction(Command c, Displayable d) {
      try {
          // The title string is the only thing separating the two variants, so it must match the
          // one createRegistrationForm passes.
          if (c.getCommandType() == Command.BACK) closeForm();
          else if (super.getTitle().equals("Registration")) checkKey(c);
          else if (c.getCommandType() == Command.OK) closeForm();
      }catch (Throwable t) {
        USHistMIDlet.showError(t, previous);
      }
  }
  
  private void checkKey(Command c) {
      String key = keyField.getString();
      if (config.checkKey(key)) {
          config.unlock();
        // After success the alert returns to the page that opened the form, where the next more...
        // selection passes isFullVersion.
        USHistMIDlet.showAlert("","Thank your for registering.",
            1000, AlertType.CONFIRMATION, previous);
      } else  USHistMIDlet.showWarning("Invalid Access Key", null);
  }
  private void closeForm() {
      keyField = null;
      Display.getDisplay(USHistMIDlet.midlet).setCurrent(previous);
  }

}
// eof
