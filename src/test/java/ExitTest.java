/*
 * Checks the three ways the MIDlet ends: EXIT in the browser, EXIT in the viewer, and destroyApp
 * from the host. Each test asserts that Adotmess is no longer the current MIDlet. Because of that,
 * the next Host.start finds no Adotmess running and launches the host afresh.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

  @Before
  public void start() throws Exception {
    Host.start();
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Adotmess);
  }

  @Test
  public void exitInTheBrowserEndsTheMIDlet() throws Exception {
    Host.command("EXIT");
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Adotmess);
  }

  @Test
  public void exitInTheViewerEndsTheMIDlet() throws Exception {
    Host.openPictures();
    Host.open("big.png");
    Host.await(PictureViewer.class);
    Host.command("EXIT");
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Adotmess);
  }

  @Test
  public void destroyAppEndsTheMIDlet() throws Exception {
    MIDletBridge.getMIDletAccess().destroyApp(true);
    assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Adotmess);
  }
}
