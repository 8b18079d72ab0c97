/*
 * Shows a picture on an off-screen GameCanvas, lets the user pan it with the game keys, take a
 * password on one of two entry screens, and unscramble the picture in place with ImageScrambler.
 * FileBrowser sets picture, offsetX, offsetY and browser from outside before making this canvas
 * current, so commandAction and keyPressed expect picture to be set. The password travels through
 * the shared AppInfo.password field: the pad and the box write it and return here, and the
 * unscramble command reads it. Each redraw clears the canvas, draws picture centred on the offset
 * point and flushes.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/** Handles Pictures and unScrambler */
public final class PictureViewer extends GameCanvas implements CommandListener{
	
	private Display display;			//display of application
	private Command unscrambleCommand;	//unscrambles the picture
	private Command openCommand;		//Command to return to the file browser
	private Command exitCommand;		//exit application
	private Command infoCommand;		//shows info about application
	private Command passwordOneCommand;	//Command to Password Pad
	private Command passwordTwoCommand;	//Command to Password Box

	private ImageScrambler scrambler;
	private PasswordPad passwordPad;	//Password Pad
	private PasswordBox passwordBox;	//Password Text Box
	private MIDlet midlet;			//midlet Pointer

	Image picture;				//the picture 

	Displayable browser;

	int offsetY,offsetX;			//position of the picture centre
	int canvasWidth, canvasHeight;		//drawing area bounds
	Graphics graphics;

/**
 * Constructor
 * @param midlet midlet Pointer
 * @param display 
 */
public PictureViewer(MIDlet midlet, Display display ) {
	super(false);
	this.display=display;
	this.midlet=midlet;
	graphics = this.getGraphics();
	graphics.setColor(0x000000);
	
	canvasWidth =getWidth(); 
	canvasHeight=getHeight();	
	
	// Both password screens get this canvas as their return screen, so pressing OK on either one
	// comes back here.
	passwordPad=new PasswordPad(this.display,this);
	passwordBox=new PasswordBox("Give Password", this.display, this);
	scrambler=new ImageScrambler();
	
	// OPEN is the only BACK command, and commandAction picks it out by type to go back to the
	// browser screen.
	openCommand = new Command("OPEN",Command.BACK , 0);
	passwordOneCommand = new Command("PASSWORD I",Command.ITEM , 0);
	passwordTwoCommand = new Command("PASSWORD II",Command.ITEM , 1);
	unscrambleCommand = new Command("UNSCRAMBLE",Command.ITEM , 2);
    
	infoCommand = new Command("INFO", Command.ITEM, 3);
	exitCommand = new Command("EXIT", Command.ITEM, 4);
	
	//add commands to OS
	addCommand(openCommand);
	addCommand(unscrambleCommand);

	addCommand(exitCommand);
	addCommand(infoCommand);
	addCommand(passwordOneCommand);
	addCommand(passwordTwoCommand);
	
        //Set the screen up to handle OS commands
	setCommandListener(this);

	// Starts with an empty password, which the unscramble command rejects until one of the
	// password screens stores some text.
	AppInfo.password="";

}

/**
 * Handles OS commands.
 * @param command Command
 * @param displayable Displayable
 */
public final void commandAction(Command command, Displayable displayable) {
if (command.getCommandType() == Command.BACK)	display.setCurrent(browser);
else
if(command==unscrambleCommand){
  // Pictures narrower or lower than 64 pixels get an alert here, because scramble would otherwise
  // return without changing them.
  if(picture.getWidth()<64|picture.getHeight()<64){
    Alert error = new Alert ("Picture too small", "Picture size:\nmin 64 * 64 pixels",null,AlertType.ERROR);
    error.setTimeout(Alert.FOREVER);
    display.setCurrent(error);
    return;
  }
  if ("".equals(AppInfo.password)) {
    Alert error = new Alert ("Password missing", "Give the password first",null,AlertType.ERROR);
    error.setTimeout(Alert.FOREVER);
    display.setCurrent(error);
    return;
  }
  else {
    graphics.fillRect(0, 0, canvasWidth, canvasHeight);

    // Asks the VM to collect garbage before scramble allocates a second image the full size of the
    // picture.
    System.gc();

    // Rewrites picture in place; if the password has fewer than 8 or more than 50 characters, or a
    // side is over 2560 pixels, scramble returns early and the redraw shows the same picture.
    scrambler.scramble(picture, AppInfo.password, false);
    
    graphics.drawImage(picture, this.offsetX, this.offsetY, Graphics.HCENTER|Graphics.VCENTER);
    this.flushGraphics();
  }
}
else{
    if (command==passwordOneCommand){
      // Loads the stored password into the pad and redraws its star mask, so the pad shows the
      // current length before it appears.
      passwordPad.typed=AppInfo.password;
      passwordPad.drawMask();
      display.setCurrent(this.passwordPad);
    }
    if (command==passwordTwoCommand){
      this.passwordBox.setString(AppInfo.password);
      display.setCurrent(this.passwordBox);
    }
     if (command==exitCommand) midlet.notifyDestroyed();
     
     if(command==infoCommand){
      Alert info;
      info = new Alert("About "+AppInfo.appName);
      Image logo;
      try{
        logo = Image.createImage("/Adotmess.png");
        }
       catch(java.io.IOException e){
         //In case the file cannot be found or something else during loading fails
         logo=null;
       }
       info.setString(AppInfo.aboutText);
       info.setImage(logo);
       info.setTimeout(Alert.FOREVER);
       display.setCurrent(info);
     }
   }
}

/** 
 * Handles Key presses
 */ 
public final void keyPressed(int keyCode) {
  // Each game key moves the centre by one eighth of the canvas; UP raises offsetY, so the picture
  // slides down and its upper part comes into view, and FIRE centres it again.
  switch (getGameAction(keyCode)) {
    case UP  :     offsetY += canvasHeight/8;break;
    case DOWN:     offsetY -= canvasHeight/8;break;
    case LEFT:     offsetX += canvasWidth /8;break; 
    case RIGHT:    offsetX -= canvasWidth /8;break;
    case FIRE:     offsetX= canvasWidth/2 ;offsetY= canvasHeight/2 ;break; 
    default: break;
  }
  // Clamps the centre so that no edge of the picture moves inside the canvas: with a canvas 240
  // wide and a picture 640 wide, offsetX stays between 240-320=-80 and 320.
  if (offsetX<(this.canvasWidth-picture.getWidth()/2))   offsetX=canvasWidth-picture.getWidth()/2;   
  if (offsetY<(this.canvasHeight-picture.getHeight()/2)) offsetY=canvasHeight-picture.getHeight()/2;   
  if (offsetX>(picture.getWidth()/2))  offsetX=picture.getWidth()/2;   
  if (offsetY>(picture.getHeight()/2)) offsetY=picture.getHeight()/2 ;
  
  // A side no larger than the canvas is always centred; for such a side the clamp above has a
  // minimum above its maximum, for example 190 and 50 for a picture 100 wide on a canvas 240 wide.
  if (picture.getWidth()<=this.canvasWidth)    offsetX=canvasWidth/2;
  if (picture.getHeight()<=this.canvasHeight)  offsetY=canvasHeight/2;

  //draw OffScreen Graphics
  graphics.fillRect(0, 0, canvasWidth, canvasHeight);
  graphics.drawImage( picture, offsetX, offsetY, Graphics.HCENTER|Graphics.VCENTER);

  //blit image
  flushGraphics();
}

}
