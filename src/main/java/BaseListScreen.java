/*
 * An implicit List that serves as the section menu and as the base of the item pages.
 * commandAction routes OK to openSelected and BACK-typed commands to back, which subclasses
 * override. Any throwable is turned into an error alert.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

class BaseListScreen extends List implements CommandListener {
  AppConfig config;
  Displayable previous;
  
  BaseListScreen(String title, 
    String[] list, Displayable previousDisplay, AppConfig config,
    Command extraCommand) {
      super(title, List.IMPLICIT, list, null);
      init(previousDisplay, config, extraCommand);
  }
  
  BaseListScreen(String title, Displayable previousDisplay, AppConfig config,
    Command extraCommand) {
      super(title, List.IMPLICIT);
      init(previousDisplay, config, extraCommand);
  }
  
  private void init(Displayable previousDisplay, AppConfig config,
    Command extraCommand) {
      this.previous = previousDisplay;
      super.setCommandListener(this);
      // Callers pass backCommand or exitCommand here; both have type BACK, so commandAction
      // handles them the same way.
      if (extraCommand != null)    super.addCommand(extraCommand);
      super.addCommand(AppConfig.okCommand);
      this.config = config;
  }
    
  public final void commandAction(Command c, Displayable d) {
      try {
          if (c.getCommandType() == Command.OK)
              openSelected();
          else if (c.getCommandType() == Command.BACK)
              back();                
      }catch (Throwable t) {
        // The alert returns to the previous screen, or when previous is null simply stays over the
        // current one.
        USHistMIDlet.showError(t, previous);
      }
  }
    
  void openSelected() throws Exception {
        // The section index must be stored before the page is built, because DatabaseReader picks
        // its resource from it.
        config.selectedSection = super.getSelectedIndex();
        PagedListScreen pagedlist = new PagedListScreen(
          config.currentSectionName(), this, config);
          // Passing this lets showPage show Loading... on this menu while the first page is read.
          pagedlist.showPage(this);
  }
  
   void back() throws Exception {
        // Only the main menu has no previous screen, so going back from it exits the app.
        if (previous == null) USHistMIDlet.exitApp();
        else Display.getDisplay(USHistMIDlet.midlet).setCurrent(previous);
    }
}
// eof
