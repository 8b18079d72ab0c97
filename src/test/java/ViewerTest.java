/*
 * Tests the picture viewer: panning with the arrows and FIRE, the key pad and text box that set
 * AppInfo.password, and UNSCRAMBLE with its two refusals. Most tests use pictures whose pixels
 * encode their own x and y (Host.coded). This lets a test read, from any pixel on screen or in
 * viewer.picture, which source pixel it shows.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

public class ViewerTest {

  @Before
  public void start() throws Exception {
    Host.start();
  }

  private static PictureViewer view(String picture) throws Exception {
    Host.openPictures();
    Host.open(picture);
    return Host.await(PictureViewer.class);
  }

  /** Enters the password in PASSWORD II and returns to the viewer. */
  private static void password(String text) throws Exception {
    Host.command("PASSWORD II");
    // The text is set on the box directly rather than typed key by key.
    Host.await(TextBox.class).setString(text);
    Host.command("OK");
    Host.await(PictureViewer.class);
  }

  /** The x of the picture (wide.png: red holds x % 256) shown at screen column x, centre row. */
  private static int shownX(PictureViewer viewer, int x) {
    int width = viewer.getWidth(), height = viewer.getHeight();
    // Host.coded puts x % 256 in bits 16 to 23, the red channel.
    return Host.screen(width, height)[height / 2 * width + x] >> 16 & 0xFF;
  }

  @Test
  public void arrowsPanWithinThePictureAndFireCentresIt() throws Exception {
    PictureViewer viewer = view("wide.png");
    int width = viewer.getWidth(), height = viewer.getHeight();
    // wide.png is 400 pixels wide and starts centred, so column 0 shows x 200 - width/2. With
    // width 240 that is 80.
    assertEquals(200 - width / 2, shownX(viewer, 0));
    Host.action(Canvas.RIGHT);
    // One RIGHT step moves by an eighth of the canvas width. With width 240 that is 30, so column
    // 0 then shows x 110.
    assertEquals(200 - width / 2 + width / 8, shownX(viewer, 0));
    for (int i = 0; i < 20; i++) Host.action(Canvas.RIGHT);
    // Twenty more steps overshoot, and panning is expected to stop at the right edge, so the last
    // column shows x 399 (red 143).
    assertEquals(399 % 256, shownX(viewer, width - 1));
    // the height, no larger than the canvas, stays centred
    Host.action(Canvas.UP);
    int[] screen = Host.screen(width, height);
    // wide.png is 64 rows tall and fits the canvas, so after UP its top row (green holding y 0) is
    // still at height/2-32, with black above it.
    assertEquals(0, screen[(height / 2 - 32) * width] >> 8 & 0xFF);
    assertEquals(0xFF000000, screen[(height / 2 - 33) * width]);
    Host.action(Canvas.FIRE);
    assertEquals(200 - width / 2, shownX(viewer, 0));
  }

  @Test
  public void passwordPadStartsFromThePasswordAndTypesFromTheKeys() throws Exception {
    view("coded.png");
    password("abc");
    Host.command("PASSWORD I");
    PasswordPad pad = Host.await(PasswordPad.class);
    // The pad starts on cell 0. Two LEFT presses from cell 1 land on cell 8, so horizontal moves
    // wrap within a row instead of going to cell 35.
    assertEquals(0, highlighted(pad));
    Host.action(Canvas.RIGHT);
    assertEquals(1, highlighted(pad));
    Host.action(Canvas.LEFT);
    Host.action(Canvas.LEFT);
    assertEquals(8, highlighted(pad));
    Host.action(Canvas.FIRE);
    Host.action(Canvas.UP);
    Host.action(Canvas.FIRE);
    Host.key(Canvas.KEY_NUM7);
    Host.key(Canvas.KEY_NUM5);
    Host.command("DELETE");
    Host.command("OK");
    Host.await(PictureViewer.class);
    // Starting from "abc", the two FIRE presses and keys 7 and 5 each add a character, and DELETE
    // removes the last one.
    assertEquals("abciI7", AppInfo.password);
  }

  /** The cell of the 9 by 4 key sheet shown in yellow, as row * 9 + column. */
  private static int highlighted(PasswordPad pad) throws Exception {
    int width = pad.getWidth();
    int[] screen = Host.screen(width, pad.getHeight());
    int top = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE).getHeight();
    int yellow = Host.colour("/az09kgelb.png"), highlighted = -1;
    for (int cell = 0; cell < 36; cell++) {
      // The sheet is 9 cells of 18 pixels (162 wide), centred, and starts below one large bold
      // monospace line. With width 240, cell 10 has its centre at x 39+18+9=66 and y top+27.
      int x = (width - 162) / 2 + cell % 9 * 18 + 9, y = top + cell / 9 * 18 + 9;
      if (screen[y * width + x] == yellow) {
        // More than one yellow cell fails the test.
        assertEquals(-1, highlighted);
        highlighted = cell;
      }
    }
    return highlighted;
  }

  @Test
  public void passwordBoxStartsFromThePasswordAndStoresTheTrimmedText() throws Exception {
    view("coded.png");
    password("  secret12  ");
    // The leading and trailing spaces are dropped.
    assertEquals("secret12", AppInfo.password);
    Host.command("PASSWORD II");
    assertEquals("secret12", Host.await(TextBox.class).getString());
  }

  @Test
  public void unscrambleReordersRowsThenColumnsAndKeepsTheLeftovers() throws Exception {
    PictureViewer viewer = view("coded.png");
    password("password1");
    Host.command("UNSCRAMBLE");
    // "password1" puts strip 1, then 18, first of the 24 rows and strip 1, then 2, first of the
    // 32 columns; the 2 leftover rows and columns (130 x 98) are not reordered.
    assertEquals(Host.coded(4, 4), Host.pixel(viewer.picture, 0, 0));
    // The strips are 4 pixels: 32 of them use 128 of 130 columns, and 24 use 96 of 98 rows. Pixel
    // 5,6 is in column strip 1, which maps to strip 2 (x 8+1=9), and in row strip 1, which maps to
    // strip 18 (y 72+2=74).
    assertEquals(Host.coded(9, 74), Host.pixel(viewer.picture, 5, 6));
    // Row 97 is a leftover, so it keeps its y while its x is still reordered.
    assertEquals(Host.coded(9, 97), Host.pixel(viewer.picture, 5, 97));
    assertEquals(Host.coded(129, 50), Host.pixel(viewer.picture, 129, 50));
    int width = viewer.getWidth(), height = viewer.getHeight();
    // The screen centre is expected to show the centre of the unscrambled 130 by 98 picture.
    assertEquals(Host.pixel(viewer.picture, 65, 49),
        Host.screen(width, height)[height / 2 * width + width / 2]);
  }

  @Test
  public void unscrambleWantsAPasswordOf8AndAPictureOf64() throws Exception {
    PictureViewer viewer = view("coded.png");
    // No password has been entered yet in this test.
    Host.command("UNSCRAMBLE");
    assertEquals("Password missing", Host.await(Alert.class).getTitle());
    Host.command("OK");
    Host.await(PictureViewer.class);
    password("1234567");
    Host.command("UNSCRAMBLE");
    // A 7-character password leaves the picture unchanged, with no alert.
    assertEquals(Host.coded(5, 6), Host.pixel(viewer.picture, 5, 6));
    Host.command("OPEN");
    // small.png is 40 by 40, below the 64 the test name asks for.
    Host.open("small.png");
    Host.await(PictureViewer.class);
    Host.command("UNSCRAMBLE");
    assertEquals("Picture too small", Host.await(Alert.class).getTitle());
  }
}
