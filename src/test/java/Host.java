import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs the MIDlet Adotmess in MicroEmulator's headless host, on a JSR-75 file system
 * laid out in a temporary user.home, and plays the user's keys and commands.
 */
final class Host {

  /** Starts the host once a JVM; later calls start the MIDlet again at the root list. */
  static void start() throws Exception {
    if (MIDletBridge.getCurrentMIDlet() instanceof Adotmess) {
      MIDletBridge.getMIDletAccess().startApp();
      listing("/", 2);
      return;
    }
    File home = Files.createTempDirectory("adotmess").toFile();
    System.setProperty("user.home", home.getPath());
    File pics = new File(home, ".microemulator/filesystem/c/pics");
    new File(pics, "sub").mkdirs();
    new File(pics.getParentFile().getParentFile(), "e").mkdir();
    // red holds its x in red and its y in green, so every pixel tells where it came from
    picture(new File(pics, "coded.png"), 130, 98, 0);
    picture(new File(pics, "big.png"), 400, 300, 0);
    picture(new File(pics, "wide.png"), 400, 64, 0);
    picture(new File(pics, "small.png"), 40, 40, 0x00C000);
    Files.write(new File(pics, "notes.txt").toPath(), "text".getBytes());
    Files.write(new File(pics, "fake.jpg").toPath(), "no picture".getBytes());
    Headless.main(new String[] {"--appclassloader", "system", "--impl",
        "org.microemu.cldc.file.FileSystem", "Adotmess"});
    listing("/", 2);
  }

  private static void picture(File file, int width, int height, int rgb) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < width; x++)
      for (int y = 0; y < height; y++)
        image.setRGB(x, y, rgb != 0 ? rgb : coded(x % 256, y % 256));
    ImageIO.write(image, "png", file);
  }

  /** The colour of pixel x, y of a picture laid out with no colour of its own. */
  static int coded(int x, int y) {
    return 0xFF000040 | x << 16 | y << 8;
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Displayable current() {
    return display().getCurrent();
  }

  /** Waits up to five seconds for the host to get there. */
  private static void waitUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
  }

  /** Waits until the screen shown is of the given class, and returns it. */
  static <T> T await(Class<T> type) throws InterruptedException {
    waitUntil(() -> type.isInstance(current()));
    return type.cast(current());
  }

  /** Waits until the browser lists a folder of this title and size, and returns its entries. */
  static java.util.List<String> listing(String title, int size) throws InterruptedException {
    waitUntil(() -> current() instanceof List && title.equals(current().getTitle())
        && ((List) current()).size() == size);
    return entries(await(List.class));
  }

  /** Chooses the command with this label on the screen shown, as the soft keys do. */
  static void command(String label) {
    Vector commands = display().getCurrentUI().getCommandsUI();
    for (int i = 0; i < commands.size(); i++) {
      Command command = ((CommandUI) commands.elementAt(i)).getCommand();
      if (command.getLabel().equals(label)) {
        display().commandAction(command, current());
        return;
      }
    }
    throw new AssertionError("no command " + label + " on " + current());
  }

  /** Waits for the entry in the browser's list, selects it and chooses OPEN. */
  static void open(String entry) throws InterruptedException {
    waitUntil(() -> current() instanceof List && entries((List) current()).contains(entry));
    List list = (List) current();
    list.setSelectedIndex(entries(list).indexOf(entry), true);
    command("OPEN");
  }

  /** Opens the folder c/pics/ from the root list. */
  static FileBrowser openPictures() throws InterruptedException {
    open("c/");
    open("pics/");
    listing("c/pics/", 8);
    return await(FileBrowser.class);
  }

  static java.util.List<String> entries(List list) {
    java.util.List<String> entries = new java.util.ArrayList<String>();
    for (int i = 0; i < list.size(); i++) entries.add(list.getString(i));
    return entries;
  }

  /** Presses and releases the key of a game action (Canvas.UP, FIRE, ...). */
  static void action(int gameAction) throws InterruptedException {
    key(((Canvas) current()).getKeyCode(gameAction));
  }

  static void key(int keyCode) throws InterruptedException {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    // the host hands keys on in its own thread; this waits until it has handled them
    CountDownLatch handled = new CountDownLatch(1);
    display().getDisplay().callSerially(handled::countDown);
    handled.await(5, TimeUnit.SECONDS);
  }

  /** What the screen shows now, as ARGB pixels of a width by height image. */
  static int[] screen(int width, int height) {
    Image image = Image.createImage(width, height);
    display().paint(image.getGraphics());
    int[] rgb = new int[width * height];
    image.getRGB(rgb, 0, width, 0, 0, width, height);
    return rgb;
  }

  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0];
  }

  /** The colour of an image's first pixel: the placeholders have one colour each. */
  static int colour(Image image) {
    return pixel(image, 0, 0);
  }

  static int colour(String resource) throws Exception {
    return colour(Image.createImage(resource));
  }
}
