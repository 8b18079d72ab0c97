/*
 * MIDlet entry point: every startApp call creates a fresh FileBrowser and makes it current;
 * destroyApp only tells the platform to end.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Adotmess extends MIDlet {

    private FileBrowser browser;

    public void startApp() {
        browser = new FileBrowser(this);
        Display.getDisplay(this).setCurrent(browser);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
       this.notifyDestroyed();
    }
    
}
