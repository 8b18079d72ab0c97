/**
 * Holds shared static text: the name and about text shown by the info alerts in FileBrowser and
 * PictureViewer, and the password that PasswordPad and PasswordBox write and PictureViewer reads
 * when unscrambling; PictureViewer's constructor resets that password to an empty string.
 */
public final class AppInfo {

  public static String appName="Adotmess 5.0";
  public static String aboutText="Picture unscrambler - Freeware\n"+
  									"compatible to ADotMess 5 for Windows\n\n"+
                                  "1)Open the scrambled picture\n"+
                                  "(64*64 upto 2560*2560 pixels)\n"+
                                  "2)Enter the password (8 to 50 letters)"+
                                  " with method I or II\n"+
                                  "3)Unscramble the picture\n\n"+
                                  "www.picture-tools.example\n"+
                                  "info@picture-tools.example\n"+
                                  "(c) 2010 Sample Author";
  public static String password;
}
