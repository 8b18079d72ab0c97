import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/** Lists the file system and opens folders and pictures */
public final class FileBrowser extends List implements CommandListener {

  //this is the path to the current directory
  private String currentPath;
  
  //These are the graphics for the list of files
  private Image ordner, datei, bild;
  
  //system commands
  private Command exitCommand, openCommand, infoCommand;
  
  //a display
  private Display display;
  
  //instance of the one and only picture viewer
  private PictureViewer viewer;
  
  //calling midlet
  private MIDlet midlet;
  
 /**
  * Constructor for a FileBrowser object
  * @param midlet MIDlet the midlet itself, to get access to its methods
  */  
  
	public FileBrowser(MIDlet midlet) {
        // The title starts empty; refresh sets it to the current path.
        super("", List.IMPLICIT);

        display=Display.getDisplay(midlet);
        this.midlet=midlet;
        currentPath = "/"; //start at the top

        //Create the images
        try {
        	ordner=Image.createImage("/ordner.png");
        } catch (java.io.IOException iOException) {
        	//error 1: icon not found
        	ordner=null; 
        	// A missing icon is not fatal: entries are appended with a null image and show as text
        	// only.
        	showError(1);
        }

        try {
        	datei=Image.createImage("/datei.png");
        } catch (java.io.IOException iOException) {
        	//see remarks above...
        	datei=null;
        	showError(1);
        }

        try {
        	bild=Image.createImage("/bild.png");
        } catch (java.io.IOException iOException) {
        	//see remarks above...
        	bild=null;
        	showError(1);
        }
        
        
        //create a pictureviewer to display the picture
        //the picture is then transferred from the filebrowser 
        //to the pictureviewer
        viewer=new PictureViewer(midlet, display);

        //create commands
        exitCommand = new Command("EXIT", Command.EXIT, 1); 
        infoCommand = new Command("INFO", Command.ITEM, 0); 
        openCommand = new Command("OPEN", Command.ITEM, 0); 

        //add command to interface      
        addCommand(exitCommand);
        addCommand(openCommand);
        addCommand(infoCommand);
        
        //selecting a list entry opens it
        setSelectCommand(openCommand);

		//Set the screen up to handle OS commands
		setCommandListener(this);

		//try to load the files in the current directory into the list
		try {
			// Listing can throw SecurityException when file access is refused; it is reported
			// separately from other failures.
			refresh();
		}catch (SecurityException sE){
        	//error 2: file access rights don't suffice
        	showError(2);
		}catch (Exception e){
        	//Anything that caused a method to throw an exception not catched already.
        	showError(3);
		}
	 
	}

  /**
   * Handles OS command input
   */
  public final void commandAction(Command command, Displayable displayable) {
      if(command==infoCommand){
        Alert info;
        info = new Alert("About "+AppInfo.appName);
        Image logo;
        try{
          logo = Image.createImage("/Adotmess.png");
        }catch(java.io.IOException e){
          //In case the file cannot be found or something else during loading fails
          logo=null;
        }
        info.setString(AppInfo.aboutText);
        info.setImage(logo);
        info.setTimeout(Alert.FOREVER);
        display.setCurrent(info);
      }else {

        //Check for EXIT. If so, destroy the application
        if (command == exitCommand) {
            midlet.notifyDestroyed();
        } else if (command == openCommand) {
    		// The cast holds because only this list uses this listener. The selected text is a
    		// root, a folder name ending in '/', a file name or "[..]".
    		List list = (List) displayable;
            final String fileName = list.getString
    				(list.getSelectedIndex());

        	//call fileOpener Thread to open files or directories
        	// File access runs on its own thread, because opening a FileConnection can block or
        	// ask the user for permission, which must not happen inside the UI callback.
        	new Thread(new FileOpener(this, fileName)).start();
		}
	  }
  }

  /** 
   * Traverses the file system
   * @param pathPart String  string to add to, or remove from, the current path
   */  
  final synchronized void navigate(String pathPart) {

	//Handle the root level
	if(currentPath.equals("/")){
		//don't allow ".." at the root level
		if(pathPart.equals("[..]"))
			return;

	  	currentPath = pathPart;

	}else{
	  //handle ".." (one level up)
	  if(pathPart.equals("[..]")){
	  	//find the 2nd to last "/"
	  	int index = currentPath.lastIndexOf('/', currentPath.length() - 2);
	  
	  	//if this is anything but the device root, chop off the last part
	  	if(index != -1)
			currentPath = currentPath.substring(0, index+1);
	  	else
			currentPath = "/";
	  }else
			//going down, so add on to the path
			currentPath += pathPart;

	}
	// Every navigation rebuilds the list, except "[..]" at the root, which returns before this.
	refresh();
  }

  	
  /**
   * Reads the directory hold in String currentPath. When this path is "/" 
         * the roots will be listed. Subdirectories will be shown with the folder picture 
         * images will be shown with the picture picture and all other file formats with the 
         * datei.png file attached to this midlet.
   */  
  private void refresh() {

    // The title changes before the open, so it already shows the new path if listing fails.
    setTitle(currentPath);

    FileConnection currentDir = null;
    Enumeration fileEnumeration = null;
        
    try{
      //check to see if we are looking for the list of roots 
      //root directories (such as SDCard or c:, etc)
      if("/".equals(currentPath)){
      	//get the list of roots
      	deleteAll();
      	// The root list has no "[..]" entry; every other level gets one as its first item.
      	fileEnumeration = FileSystemRegistry.listRoots();

      }else{
     	//not looking for the roots, get the current directory
     	currentDir=(FileConnection)Connector.open("file:///"+currentPath);
     	
      	//create the enumeration
      	deleteAll();
      	// deleteAll follows a successful open, so if the open throws, the previous entries stay
      	// listed.

      	//add the ".." entry to go up one directory, also when listing fails
      	append("[..]", null);
      	fileEnumeration = currentDir.list();
      }
      
      //now add the rest
      while (fileEnumeration.hasMoreElements()) {
      	// Directory entries from list() and listRoots end in '/', which is the only sign used to
      	// tell folders from files.
      	String fileName = (String) fileEnumeration.nextElement();
      
      	//if this entry ends with a /, then it is a folder
      	if (fileName.charAt(fileName.length() - 1) == '/'){
			append(fileName, ordner);
      	}else{
			//if this ends with .jpg or .png, then it is a picture
			if(fileName.endsWith(".png")|(fileName.endsWith(".jpg")))
			  append(fileName, bild);
			else
			  append(fileName, datei);
      	}
      	
      }
    }catch (IOException e){
    	//Error 4: FileBrowser List error
    		showError(4);
    		// the alert stays until dismissed and then goes back to this list
    		return;
    }finally{
      //close the connection, also when listing failed
      try{
        if (currentDir!=null)
        	currentDir.close();
      }catch (IOException e){}
    }

    //set this list to be the current one on the display
    display.setCurrent(this);
  } 

  	
  		
  /**
   * Shows an error message
   * @param messageNumber int The Message Number
   */  
  private void showError(int messageNumber) {
  
  Alert  error; 
  String message; 
  switch (messageNumber)	{
		
  		//1. error while loading an icon
		case 1: message ="Error 1 Icon not found";break;		
		
		//2. access to the file system was denied
		case 2: message ="Error 2 File access denied";break;

		//3. other exception when first listing the file system
		case 3: message ="Error 3 file access";break;

		//4. error while reading a directory
		case 4: message ="Error 4 file access";break;

		//5. error while reading a picture file
		case 5: message ="Error 5 file access";break;

		//6. not enough memory when loading a picture
		//see showImage
		case 6: message ="Error 6 memory";break;
		
		default: message ="Error";break;		
  }
  //construct error alert
  error = new Alert("Error",message,null,AlertType.ERROR);

  //create alert and add it to the display(this)
  error.setTimeout(Alert.FOREVER);
  // The alert stays until dismissed; the display then goes back to the screen shown before it.
  display.setCurrent(error);
  }  

  		
  /**
   * Loads an image file and shows it in the picture viewer.
   * @param fileName String the file to display
   */  
  final synchronized void showImage(String fileName) {
    // Runs on the FileOpener thread, not the UI thread.
    setTitle(fileName);
    Image scrambled = null;
    FileConnection conn = null;
    InputStream currentStream = null;
    
    try{
      //create the fileconnection
      conn = (FileConnection)Connector.open("file:///"+currentPath+fileName);
      // If the file is missing, nothing happens: no error and no screen change.
      if(conn.exists()){    
		//open the file, and create the input stream
		currentStream = conn.openInputStream();

		// read into an image and close the stream
		scrambled = Image.createImage(currentStream);
		currentStream.close();
		
		//Close connection
		conn.close();

		//Here the image is transferred from the filebrowser  
		//to the pictureviewer as a mutable copy
		
		viewer.picture=Image.createImage(scrambled.getWidth(),scrambled.getHeight());
		// createImage from a stream gives an immutable image, and the scrambler draws into
		// viewer.picture, so it gets this mutable copy of the same size.
		Graphics canvas =viewer.picture.getGraphics();
		canvas.drawImage(scrambled,0,0,0);

		//center picture
		viewer.offsetX=viewer.canvasWidth/2;
		// The canvas centre, matching the HCENTER|VCENTER anchor; FIRE in the viewer resets to the
		// same point.
		viewer.offsetY=viewer.canvasHeight/2;
		
		// Clears with the viewer's graphics color, which its constructor sets to black.
		viewer.graphics.fillRect(0,0,viewer.canvasWidth,viewer.canvasHeight);
		viewer.graphics.drawImage(viewer.picture,viewer.offsetX,viewer.offsetY,Graphics.HCENTER|Graphics.VCENTER);
		viewer.flushGraphics();
		
		//set the viewer's go back screen to the browser 
		viewer.browser=this;
		// viewer.browser is set before showing the viewer, so its BACK command returns here.
		display.setCurrent(viewer);

        }
	}catch(IOException e){
    //Error 5: Image creation
    showError(5);
	}
	catch(OutOfMemoryError e){
		//error 6: not enough memory to load the picture
		showError(6);
	}finally{
		//close what a failed load left open
		try{
			if(currentStream!=null) currentStream.close();
			if(conn!=null) conn.close();
		}catch(IOException e){}
	}
  }

}
