import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/** Define a class that extends the javax.microedition.lcdui.game.GameCanvas class */
public final class PasswordPad extends GameCanvas implements CommandListener {
  
  /**
   * Four rows of nine keys; the sheet images must use the same 9 by 4 grid, since cell size is
   * sheet width / 9 and height / 4.
   */
  private String[] keyRows = { "abcdefghi", "jklmnopqr", "stuvwxyz0", "123456789" };

  private Image upperBlueSheet;
  private Image lowerBlueSheet;
  private Image upperYellowSheet;
  private Image lowerYellowSheet;

  private Graphics graphics;
  private Font font;

  String typed;

  private int cursorColumn, cursorRow;
  private int sheetWidth, sheetHeight,cellWidth, cellHeight;
  private int offsetX, offsetY,canvasWidth,canvasHeight;
  private int fontHeight;

  //commands
  private Command deleteCommand;
  private Command okCommand;
  
  private boolean upperCase;
  
  private Display display;
  private Displayable returnScreen;

 /**
  * Constructor for a PasswordPad object
  *
  * @param localDisplay Display 
  * @param retScr Displayable
  */  
  public PasswordPad(Display localDisplay, Displayable retScr) {
    // false keeps key events flowing to keyPressed instead of suppressing them.
    super(false);
    
    display=localDisplay;
    returnScreen=retScr;
    
    graphics = this.getGraphics();

    deleteCommand = new Command("DELETE", Command.EXIT, 0);
    okCommand = new Command("OK", Command.SCREEN, 1);

    //add commands to OS
    addCommand(deleteCommand);
    addCommand(okCommand);
        
    //Set the screen up to handle OS commands
    setCommandListener(this);

    try {
      upperBlueSheet = Image.createImage("/az09gblau.png");
      // Sheet size comes only from upperBlueSheet; if it fails to load, all sheet and cell sizes
      // stay 0.
      sheetWidth = upperBlueSheet.getWidth();
      sheetHeight = upperBlueSheet.getHeight();

    }catch (java.io.IOException e){
    	upperBlueSheet = null;
    }
    
    try {
      lowerBlueSheet = Image.createImage("/az09kblau.png");
    }catch (java.io.IOException e){
    	lowerBlueSheet = null;
    }

    try {
      upperYellowSheet = Image.createImage("/az09ggelb.png");
    }catch (java.io.IOException e){
    	upperYellowSheet = null;
    }
    
    try {
      lowerYellowSheet = Image.createImage("/az09kgelb.png");
    }catch (java.io.IOException e){
    	lowerYellowSheet = null;
    }
    canvasWidth =getWidth(); 
    canvasHeight=getHeight();

    // Centres the sheet horizontally. Example: canvas 240, sheet 180 gives offsetX 30 and cells 20
    // wide.
    offsetX = (canvasWidth - sheetWidth) / 2;
    cellWidth = sheetWidth / 9;
    cellHeight = sheetHeight / 4;

    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    graphics.setFont(font);
    fontHeight=font.getHeight();
    
    // The sheet starts one font line down, below the prompt, and the star mask sits on the line
    // just under the sheet.
    offsetY = fontHeight;

    typed = "";

    //now draw the BG, title and text
    graphics.setColor(0xFFFFFF);
    graphics.fillRect(0, 0, canvasWidth, canvasHeight);

    graphics.setColor(0x000000);
    graphics.drawString("Give password:", canvasWidth/2, 0, Graphics.TOP|Graphics.HCENTER);

    cursorRow = 0;
    cursorColumn = 0;

    upperCase = false;
    drawSheet();
    // With the cursor at 0,0 the old and new cells are the same, so this simply highlights the
    // top-left key.
    moveCursor(cursorColumn, cursorRow);

    drawMask();
  }

  private void drawSheet() {
    //now draw the key sheet for the current case
    if(upperCase)
      graphics.drawImage(upperBlueSheet, offsetX, offsetY, 0);
    else
      graphics.drawImage(lowerBlueSheet, offsetX, offsetY, 0);
  }

 /**
  * Prints a Mask describing the password length with its stars
  */   
  public final void drawMask() {
    String mask = "";
    for(int i=1; i <= typed.length();i++){
      mask+= "*";
    }
    graphics.setColor(0xFFFFFF);
    // The whole mask line is cleared first, so stars of deleted characters disappear.
    graphics.fillRect(0, sheetHeight + offsetY, canvasWidth, fontHeight);

    graphics.setColor(0x000000);
    graphics.drawString(mask, 0, sheetHeight + offsetY, 0);

    repaint(0, sheetHeight + offsetY, canvasWidth, fontHeight);
  }

 /**
  * Handles Paint commands for PasswordPad
  */
  public final void paint(Graphics graphics) {
    // All drawing goes to the off-screen buffer; painting only pushes that buffer to the screen.
    super.paint(graphics);
  }

 /**
  * Handles Key presses
  */
  public final void keyPressed(int keyCode) {
    
    // Number keys type their digit directly, besides picking from the grid. Example: KEY_NUM7 -
    // KEY_NUM0 gives "7".
    if (keyCode >= KEY_NUM0 & keyCode <= KEY_NUM9 ) {
      // Input stops once the typed text, measured in the current font, is as wide as the canvas;
      // the width is of the text, not of the stars shown.
      if (graphics.getFont().stringWidth(this.typed) < canvasWidth) {
        this.typed += Integer.toString(keyCode - KEY_NUM0);
        drawMask();
        this.repaint();
      }
    }else {
      switch (this.getGameAction(keyCode)) {
        case UP  :
          moveCursor(cursorColumn, cursorRow - 1);
          this.repaint();
          break;
        case DOWN:
          moveCursor(cursorColumn, cursorRow + 1);
          this.repaint();
          break;
        case LEFT:
          moveCursor(cursorColumn - 1, cursorRow);
          this.repaint();
          break;
        case RIGHT :
          moveCursor(cursorColumn + 1, cursorRow);
          this.repaint();
          break;
        case FIRE:
          //add character
          char c = keyRows[cursorRow].charAt(cursorColumn);
          if(graphics.getFont().stringWidth(this.typed) < canvasWidth) {
            // Key rows hold lower case only; upper case mode converts letters, and digits pass
            // through toUpperCase unchanged.
            if (upperCase) {
            c = Character.toUpperCase(c);
            }
            drawSheet();
            moveCursor(cursorColumn, cursorRow);
            this.typed += c;
            drawMask();
            this.repaint();
          }
          break;
        default: break;
        } //switch
    } //else
  }

  private void moveCursor(int col, int row) {
    // Here the code checks whether the bounds of the display have been
    // reached and corrects the row and column as needed.
    if (col < 0 ) {
      // Left and right wrap around the nine columns; moving up past row 0 or down past row 3 stays
      // on that row and toggles case.
      col = 8;
    }
    if (col == 9) {
      col = 0;
    }
    //moving past the top or bottom row switches between lower and upper case
    if (row < 0) {
      row = 0;
        upperCase = !upperCase;
        drawSheet();
        flushGraphics();
    }
    if (row == 4) {
      row = 3;
      upperCase = !upperCase;
      drawSheet();
      flushGraphics();
    }
    
    //Turn off highlight on old cursor row, column from invert to normal
    int destX = (cursorColumn * cellWidth);
    int destY = (cursorRow * cellHeight);
    if(upperCase)
      graphics.drawRegion(upperBlueSheet, destX, destY, cellWidth, cellHeight, 0, destX+offsetX, destY+offsetY, 0);
    else
      graphics.drawRegion(lowerBlueSheet, destX, destY, cellWidth, cellHeight, 0, destX+offsetX, destY+offsetY, 0);
    
    // The cursor must be updated only after the old cell is restored, or that cell would stay
    // highlighted.
    cursorColumn = col;
    cursorRow = row;
    
    //Turn on highlight on new cursor row, column
    destX = (cursorColumn * cellWidth);
    destY = (cursorRow * cellHeight);
    if(upperCase)
      graphics.drawRegion(upperYellowSheet, destX, destY, cellWidth, cellHeight, 0, destX+offsetX, destY+offsetY, 0);
    else
      graphics.drawRegion(lowerYellowSheet, destX, destY, cellWidth, cellHeight, 0, destX+offsetX, destY+offsetY, 0);
  }

 /**
  * Handles OS command 
  */
  public final void commandAction(Command command, Displayable displayable) {
    
    //Check for each system command and act accordingly. 
    
    //delete
    if (command.getCommandType() == Command.EXIT && command.getLabel().equals("DELETE") & typed.length() != 0) {
      // Delete is recognised by type and label, not by the command object; with nothing typed it
      // does nothing.
      typed = typed.substring(0,typed.length()-1);
      drawMask();
      this.repaint();
    }
    
    //"ok" copies text to password field and returns to the calling screen
    if (command.getCommandType() == Command.SCREEN && command.getLabel().equals("OK")) {			

      //the typed text is stored in the AppInfo object
      AppInfo.password = typed.trim();
      // The password is passed back only through AppInfo.password; the viewer reads it from there.
      display.setCurrent(returnScreen);
    }
  }
}
