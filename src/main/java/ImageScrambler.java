import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScrambler  {
  
  private int[] permutation;
  private String password;
 
 /**
  * Reorders the rows and then the columns of an image with the given password.
  * The image itself is drawn over, so it has to be mutable.
  * @param source Image  to be reordered
  * @param password String 
  * @param isLevelOne boolean unused
  */ 
  public final void scramble(Image source, String password, boolean isLevelOne) {
    
    if(source==null) return;
    // Out-of-range passwords and images outside 64 to 2560 pixels per side return with the image
    // untouched and no error.
    if(password.length() < 8|password.length() > 50) return;
    
    this.password=password;

    int height = source.getHeight();
    int width = source.getWidth();

    if(width<64|height<64) return;
    if(width>2560|height>2560) return;
    
    if(width>height)
      permutation= new int[width];
    else
      permutation= new int[height];

    Image copy = Image.createImage(width, height);
    Graphics copyGraphics = copy.getGraphics();
    copyGraphics.drawImage(source, 0, 0, 0);
    Graphics sourceGraphics = source.getGraphics();
    
    //strips are 4 pixels wide, 8 on sides longer than 1280 pixels
    int stripWidth=4, stripHeight=4;
    // Example: 1920 wide gives 8-pixel strips and 240 columns; 1030 wide gives 257 columns, and
    // the 2 leftover pixels are never moved.
    if(width>1280)
      stripWidth=8;
    if(height>1280)
      stripHeight=8;

    int columns = width / stripWidth;
    int rows = height / stripHeight;

    //rows from the source into the copy
    buildPermutation(rows);
    // Rows go from source into the copy, which starts equal to source so leftover rows keep their
    // pixels, then columns from the copy back into source, so source ends up with both reorderings.
    for (int i = 0; i < rows; i++) {
      copyGraphics.drawRegion(source, 0,permutation[i]*stripHeight,width,stripHeight,0,0 ,i*stripHeight,0);
    }

    //columns from the copy back into the source
    buildPermutation(columns);
    for (int i = 0; i < columns; i++) {
      sourceGraphics.drawRegion(copy, permutation[i]*stripWidth,0,stripWidth,height,0,i*stripWidth ,0,0);
    }
    
  }

  /**
   * Fills the permutation array from the password
   * @param size int  defines the areas of permutation
   */  
  private void buildPermutation(int size) {

    for (int i = 0; i < size; i++) {
      permutation[i] = -1;
    }

    int pos = 0;
    int per;
    boolean busy;

    for (int i = 0; i < size; i++) {
      
      // Start at index times (character code minus 32), then step forward with wraparound to the
      // first unused value. Example: size 16, 'a' at index 1 gives 65, then 66, then 2.
      per = (i) * (password.charAt(pos) - 32 );

      do {
        per++;
        while (per > size - 1 ) { 
          per = per - size;
        }

        busy = false;
        for (int j = 0; j < size; j++) {
          if (permutation[j] == per) {
            busy = true;
            break;
          }
        }
      }
      while (busy == true);

      permutation[i] = per;
      pos++;
      if (pos == password.length()) {
          pos = 0;
        }
      }
  }

}
