/*
 * Drives the Adotmess file browser end to end in the headless host. The tests cover the root list,
 * folder listings and their icons, going up with "[..]", the alerts for a folder or file that
 * can't be read, the viewer's first frame, going back from the viewer, and the About alert. Each
 * test starts from Host.start. If Adotmess is not running, it builds a temporary file system with
 * roots c/ and e/ and launches the host. Otherwise it restarts the running MIDlet at the root
 * list, so the tests can share one JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.Alert;

import org.junit.Before;
import org.junit.Test;

public class BrowserTest {

  @Before
  public void start() throws Exception {
    Host.start();
  }

  @Test
  public void startListsTheRootsAndAResumeStartsAgainAtThem() throws Exception {
    FileBrowser browser = Host.await(FileBrowser.class);
    assertEquals("/", browser.getTitle());
    // The roots are compared as sets, so the test does not depend on the order the file system
    // returns them in.
    assertEquals(new HashSet<String>(Arrays.asList("c/", "e/")), new HashSet<String>(Host.entries(browser)));
    // Host.colour reads only pixel 0,0, which is enough because each placeholder icon is one flat
    // colour.
    for (int i = 0; i < browser.size(); i++)
      assertEquals(Host.colour("/ordner.png"), Host.colour(browser.getImage(i)));

    Host.open("c/");
    Host.listing("c/", 2);
    // Pausing and starting again acts as a resume, and the test expects a fresh listing of "/" on
    // a new screen instead of the browser left in c/.
    org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
    org.microemu.MIDletBridge.getMIDletAccess().startApp();
    assertEquals(new HashSet<String>(Arrays.asList("c/", "e/")), new HashSet<String>(Host.listing("/", 2)));
    assertTrue(Host.current() != browser);
  }

  @Test
  public void browseListsFoldersPicturesAndFilesWithTheirIconsAndGoesUp() throws Exception {
    Host.open("c/");
    assertEquals(Arrays.asList("[..]", "pics/"), Host.listing("c/", 2));
    Host.open("pics/");
    // c/pics holds sub/ and six files (four PNGs, notes.txt and fake.jpg), which with "[..]" makes
    // 8 entries.
    java.util.List<String> entries = Host.listing("c/pics/", 8);
    FileBrowser browser = Host.await(FileBrowser.class);
    assertEquals(0, entries.indexOf("[..]"));
    // The "[..]" entry carries no icon.
    assertNull(browser.getImage(0));
    assertEquals(Host.colour("/ordner.png"), Host.colour(browser.getImage(entries.indexOf("sub/"))));
    assertEquals(Host.colour("/bild.png"), Host.colour(browser.getImage(entries.indexOf("big.png"))));
    // fake.jpg holds only text, yet it is expected to get the picture icon, so the icon is
    // expected to follow the name.
    assertEquals(Host.colour("/bild.png"), Host.colour(browser.getImage(entries.indexOf("fake.jpg"))));
    assertEquals(Host.colour("/datei.png"), Host.colour(browser.getImage(entries.indexOf("notes.txt"))));

    // "[..]" goes up one level below a root, and back to the roots from a root
    Host.open("[..]");
    assertEquals(Arrays.asList("[..]", "pics/"), Host.listing("c/", 2));
    Host.open("[..]");
    assertEquals(new HashSet<String>(Arrays.asList("c/", "e/")), new HashSet<String>(Host.listing("/", 2)));
  }

  @Test
  public void aFolderThatCanNoLongerBeListedGivesError4AndStillGoesUp() throws Exception {
    // The folder is made directly in the emulator's backing directory and is deleted after c/ has
    // been listed, so the listing still shows it when it is opened.
    File gone = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/gone");
    gone.mkdir();
    Host.open("c/");
    // At this point c/ lists "[..]", pics/ and gone/.
    Host.listing("c/", 3);
    gone.delete();
    Host.open("gone/");
    assertEquals("Error 4 file access", Host.await(Alert.class).getString());
    Host.command("OK");
    // After OK the browser is still expected to enter c/gone/, showing only "[..]".
    assertEquals(Arrays.asList("[..]"), Host.listing("c/gone/", 1));
    Host.open("[..]");
    assertEquals(Arrays.asList("[..]", "pics/"), Host.listing("c/", 2));
  }

  @Test
  public void openShowsThePictureCentredOnABlackCanvas() throws Exception {
    Host.openPictures();
    Host.open("small.png");
    PictureViewer viewer = Host.await(PictureViewer.class);
    int width = viewer.getWidth(), height = viewer.getHeight();
    int[] screen = Host.screen(width, height);
    assertEquals(0xFF000000, screen[0]);
    // small.png is 40 by 40 pixels of opaque 0x00C000 on a black canvas. Centred, it covers
    // width/2-20 to width/2+19, so with width 240 that is columns 100 to 139. Offset -20 is inside
    // the picture and -21 is outside.
    assertEquals(0xFF00C000, screen[height / 2 * width + width / 2]);
    assertEquals(0xFF00C000, screen[(height / 2 - 20) * width + width / 2 - 20]);
    assertEquals(0xFF000000, screen[(height / 2 - 21) * width + width / 2 - 21]);
  }

  @Test
  public void aFileThatIsNoPictureGivesError5() throws Exception {
    Host.openPictures();
    Host.open("fake.jpg");
    assertEquals("Error 5 file access", Host.await(Alert.class).getString());
  }

  @Test
  public void openInTheViewerReturnsToTheSameFolder() throws Exception {
    FileBrowser browser = Host.openPictures();
    java.util.List<String> entries = Host.entries(browser);
    Host.open("big.png");
    Host.await(PictureViewer.class);
    Host.command("OPEN");
    // The browser object is the same one, and its entries are unchanged, so no new browser was
    // made.
    assertTrue(Host.await(FileBrowser.class) == browser);
    assertEquals(entries, Host.entries(browser));
    Host.open("sub/");
    assertEquals(Arrays.asList("[..]"), Host.listing("c/pics/sub/", 1));
  }

  @Test
  public void infoInTheBrowserAndTheViewerShowsTheAbout() throws Exception {
    Host.command("INFO");
    assertAbout(Host.await(Alert.class));
    Host.command("OK");
    Host.openPictures();
    Host.open("big.png");
    Host.await(PictureViewer.class);
    Host.command("INFO");
    assertAbout(Host.await(Alert.class));
  }

  private static void assertAbout(Alert about) {
    // The alert text must match AppInfo.aboutText exactly, and the alert must have an image.
    assertEquals("About Adotmess 5.0", about.getTitle());
    assertEquals(AppInfo.aboutText, about.getString());
    assertNotNull(about.getImage());
  }
}
