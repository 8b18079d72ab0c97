import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** Define a class that extends the java.lcdui.TextBox class */
public final class PasswordBox extends TextBox implements CommandListener {
  
  //commands
  private static final Command okCommand = new Command("OK", Command.OK, 1);
    
  /**
   * Both are set once in the constructor, and OK always switches this display back to
   * returnScreen.
   */
  private Display display;
  private Displayable returnScreen;
  
 /**
  * Constructor for a PasswordBox object
  *
  * @param title String  
  * @param display Display 
  * @param returnScreen Displayable
  */  
  public PasswordBox(String title, Display display, Displayable returnScreen) {
    
    // calling super constructor with the following arguments:
    // String title, string text, int maxSize, int constraints
    super (title, "", 50, TextField.ANY);
    
    // The 50-character limit passed above matches the longest password ImageScrambler accepts.
    this.display=display;
    this.returnScreen=returnScreen;

    //add commands to OS
    addCommand(okCommand);
        
    //Set the screen up to handle OS commands
    setCommandListener(this);
  }

  /**
   * Handles OS command input
   */
  public final void commandAction(Command command, Displayable displayable) {
        
    //Check for each system command and act accordingly. "ok" copies text
    //to password field and returns to the calling screen
    if (command == okCommand) {
      //the entered text (getString) is stored in the AppInfo object
      AppInfo.password =getString().trim();
      // The result goes only into the static AppInfo.password and is trimmed first, so surrounding
      // spaces never count towards the 8 to 50 characters the scrambler requires.
      display.setCurrent(returnScreen);
    }
  }  
}
