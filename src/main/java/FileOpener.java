/** Opens a selected list entry of the FileBrowser in its own thread */
final class FileOpener implements Runnable{
	
    /** To store pointer to current FileBrowser  */
	private final FileBrowser browser;
    /** The selected list entry */
	private final String path;

  /** 
   * Constructor
   * @param browser FileBrowser 
   * @param path String 
   */ 
   FileOpener(FileBrowser browser, String path){
	this.browser = browser;
	this.path = path;
   }
    
  /** 
   * Handles image file paths and folder paths
   */ 
   public final void run(){
	
	//folders and "[..]" are navigated, everything else is opened as a picture
	if(path.endsWith("/")|| path.equals("[..]")){
		// Folders end in '/' and "[..]" goes up a level; everything else, whatever its extension,
		// is opened as a picture.
		browser.navigate(path);
	}else{
		browser.showImage(path);
	}
   }  
  
}
