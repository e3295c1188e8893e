/*
 * Computes app-wide storage paths and device flags once, when the class loads. Everything derives
 * from the external storage root: its top-level folder, the entries listed there, a hider folder
 * and a recovery folder. Relative folders and a file suffix are kept for hidden images and videos,
 * beside two mutable shared flags.
 */
package gallery.Utility;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class AppConstent {
	public static final String ENCRY_IMAGE_FILE_LOCATION = "/.SystemDataPlus/.Data1/";
	public static final String ENCRY_VIDEO_FILE_LOCATION = "/.SystemDataPlus/.Data3/";

	
	 public static final String EXTENSION = ".mig"; 
	 
	 public static String INTERNALSDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	 
	 public static final boolean ISMICROMAX = Build.MANUFACTURER.equalsIgnoreCase("Micromax");
	 public static final boolean IS_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	 
	 public static final String STOARGEPATH = getStoragePath(INTERNALSDCARDPATH);
	 
	 public static final String GALLERYLOCK = INTERNALSDCARDPATH+File.separator+"Gallery Hider"+File.separator;
	 /**
	  * Must stay below STOARGEPATH, since static fields start in text order; File.list yields null
	  * for an unreadable folder, so this array may be null.
	  */
	 public static final String[] STORAGELIST = getStorageList(STOARGEPATH);
	 
		 // Returns the root of the given path up to and including its second separator.
		 private static String getStoragePath(String Root) { 
			 int indexOfFirstSlash = Root.indexOf(File.separator);
			 int indexOfSecondSlash = Root.indexOf('/', indexOfFirstSlash + 1);
			 // For "/storage/emulated/0" the separators sit at 0 and 8, so the result is
			 // "/storage/".
			 String path = Root.substring(indexOfFirstSlash,Root.length() < indexOfSecondSlash + 1 ? Root.length() : indexOfSecondSlash + 1);
			 System.out.println("Hello AppConstent.getStoragePath() " + path);
			 return path != null ? path : "";
	 }
	 private static String[] getStorageList(String path) {
		 String[] storageFolders = null;
		  try {
			  File file = new File(path); 
			  storageFolders = file.list();
		} catch (Exception e) {
			 
		}
		 return storageFolders;
	 }
	 
	 
	 
	 public static boolean copyingData = false; 
	 public static boolean from_unhide_section = false;
	 public static final String RECOVERY_PATH = INTERNALSDCARDPATH + "/Recovery/";

}
