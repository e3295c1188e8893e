/*
 * Moves hidden files back into visible folders, with small string and file helpers.
 * recoverEncryptedFile decodes every file of one hidden folder with DesEncrypter into a
 * destination, deleting each source and its DBHandler2 row on success while advancing a progress
 * counter. recoverFile moves one file by rename, falling back to a byte copy and then to a folder
 * under GALLERYLOCK. Both pick a free name through checkFileExitsRetName, whose state lives in the
 * static fields newname and filecount, so newname is reset to empty before each search.
 */
package gallery.Utility;

import gallery.datahandler.DBHandler2;
import gallery.recovery.DesEncrypter;
import gallery.recovery.Myprogress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utility {

	/**
	 * Splits on ';' then '=' and returns the value of the first pair whose key equals required, or
	 * null. For "a=1;b=2" and "b" it gives "2"; a pair with no '=' is skipped, and for "k=x=y"
	 * only "x" comes back.
	 */
	public static String getData(String data, String required) {

		String[] keyList = data.split(";");
		for (int i = 0; i < keyList.length; i++) {
			String[] temp = keyList[i].split("=");
			if (temp.length > 1) {
				if (temp[0].equals(required)) {
					return temp[1];
				}
			}
		}
		return null;
	}

	/**
	 * Swaps the text after the last dot: ("/d", "a.mig", ".png") gives "/d/a.png".
	 */
	public static String changePath1(String changepath, String name,
			String extension) {
		String firstname = stripExtension(name, ".");
		return changepath + "/" + firstname + extension;
	}

	public static boolean isFileExits(String path) {
		File f = new File(path);
		return f.exists();
	}
 
	public static String stripExtension(String str, String value) {
		// Handle null case specially.

		if (str == null)
			return null;

		// Get position of the last occurrence of value.

		int pos = str.lastIndexOf(value);

		// If value wasn't found just return the string as is.

		if (pos == -1)
			return str;

		// Otherwise return the string, up to that position.

		return str.substring(0, pos);
	}

	/**
	 * Keeps the last dot and lowercases: "IMG.JPG" gives ".jpg". A dot anywhere in s counts,
	 * including one in a folder part.
	 */
	public static String getExtension(String s) {
		String ext = null;
		int i = -1;

		if (s != null)
			i = s.lastIndexOf('.');

		if (i != -1)
			ext = s.substring(i).toLowerCase();

		return ext;
	}

	public static void recoverEncryptedFile(String internal_path,
			String destination,
			HashMap<String, Long> hiddendatainDb,
			DBHandler2 db,String type,Myprogress myprogress) {
		try {
			List<File> files = new ArrayList<File>();
			// Collects only the direct children of that folder; subfolders are added as entries
			// and not descended into.
			getListFiles(new File(AppConstent.INTERNALSDCARDPATH
					+ internal_path), files);
			File des=new File(destination);
			if (!des.exists()) {
				des.mkdirs();
			}
			boolean flag=false;
			myprogress.setProgress(0);
			myprogress.setMax(files.size());
			int count=0;
			for (File f : files) {
				if (f.exists()) {// check if inner file exists or not
					String path = f.getAbsolutePath();
					String dataName = f.getName();
					long id = 0L;
					try {
						String migname=stripExtension(dataName, ".");
						if(hiddendatainDb!=null && hiddendatainDb.size()>0){
						 // The key is the file name without its last extension. A name absent from
						 // the map makes get return null, whose longValue throws; the catch below
						 // then leaves id at 0.
						 id = hiddendatainDb.get(migname).longValue();
						}else{
						 id = 0L;
						}
					} catch (Exception e) {
						 System.out.println("Hello inside catch block id " + e);
					}
					  
					newname = "";
					
					String name = checkFileExitsRetName(destination, dataName);

					// An empty result means dataName is free at the destination; otherwise the
					// numbered name is used.
					if (!name.equals("") && !name.equals(dataName)) {
						dataName=name;
						 
					}
					 
					flag = setFileDirectlyToMedia(path, new DesEncrypter(),
							destination + "/" + dataName);
					if (flag) {
					 
						// Only after a successful decode are the hidden file and its row removed;
						// type "Image" in any letter case picks the image table, every other value
						// the video table.
						f.delete();
					  
						if(type.equalsIgnoreCase("Image")){
							db.deleteImageRow(id);
						}else{
							db.deleteVideoRow(id);
						}
					} else {
						//if not recovered then delete that corrupted file from sdcard
					new File(destination + "/" + dataName).delete();
					}
					
				}
				// Counted even for files that vanished, so progress reaches the max set from
				// files.size().
				count=count+1;
				myprogress.setProgress(count);
				 
			} 
			files.clear(); 
		} catch (Exception e) {
			System.out.println("Hello inside catch block recoverEncryptedFile "
					+ e);
		}
	}

	private static List<File> getListFiles(File parentDir,
			List<File> inFiles) {

		if (parentDir.exists()) {
			File[] files = parentDir.listFiles();
			for (File file : files) {
				inFiles.add(file);
			}
			return inFiles;
		}

		return inFiles;
	}

	private static boolean setFileDirectlyToMedia(String path,
			DesEncrypter encrypter, String destination) {
		boolean flag = false;
		FileOutputStream outStream = null;
		try {
			// Opening the stream creates or truncates the target; the result is whatever unHide
			// reports, or false if opening or decoding throws, and the stream is closed either
			// way.
			outStream = new FileOutputStream(destination);  
			flag = encrypter.unHide(path, outStream);
			System.out.println("Hello setFileDirectly flag == " + flag);

		} catch (Exception e) {
			 
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {}
			}
			 
		}

		return flag;
	}
 
	/**
	 * Shared by every call: filecount is the next number to try, newname the candidate found so
	 * far.
	 */
	static int filecount=0;
	static String newname="";
	static boolean isexits=false;
	// Finds a free name by appending "(n)" before the extension while the file exists.
	private static String checkFileExitsRetName(String fldpath, String name) {
 
		// name stays the first name; newname holds the numbered variant being tried.
		if (isFileExits(fldpath + "/" + (newname.equals("") ? name : newname))) {
			String extension = getExtension(name);
			String baseName = stripExtension(name, ".");
			// With "a.jpg" taken and filecount 0, "a(0).jpg" is tested by the recursive call; if
			// free, filecount resets to 0 and "a(0).jpg" is returned. Each taken number adds one
			// level of recursion.
			String newFileName=baseName+"("+filecount+")"+extension;
			filecount++;
			newname = newFileName;
			checkFileExitsRetName(fldpath, name);
		} else {
			if(!newname.equals(""))
			filecount=0;
		}

		// Stays "" when the first name was already free.
		return newname;
	}

	public static boolean recoverFile(String path, String dataName,
			String extension,String changepath) {
		newname="";
		// The file is saved under its real extension, so that is the name to check.
		String name = checkFileExitsRetName(changepath, stripExtension(dataName, ".") + extension);
		
			// renameFile strips the last extension and adds extension again, so a free "a.mig"
			// with ".jpg" lands as "a.jpg", and a found "a(0).jpg" stays "a(0).jpg".
			if (!name.equals("") && !name.equals(dataName)) {
				dataName=name;
			}
			return renameFile(path, dataName, extension, changepath);
	}

	private static boolean renameFile(String path, String name, String extension,String changepath) {

		// Attempts in order: a rename into changepath, then a byte copy followed by deleting the
		// source, then saveToGallery. A null or missing path gives false; thrown errors, including
		// OutOfMemoryError, are swallowed.
		boolean isrename=false;
		String firstname = stripExtension(name, ".");
		if (path != null) {
			File f = new File(path);
			
			boolean exists = f.exists();
			try {
				if (exists) {
					File dir = new File(changepath);   
					if (!dir.exists()) { 

						dir.mkdirs();  
					}
					File f1 = new File(changepath, firstname + extension);
					isrename = f.renameTo(f1);

					System.out.println("Hello after rename = " + isrename+"  "+f1.toString());
					if (!isrename) {
						isrename = copyFileToHiddenpath(f.toString(),
								f1.toString());
						System.out.println("Hello AfterCopy = " + isrename);
						if (isrename)
							f.delete();
						else {
							isrename = saveToGallery(f, changepath, firstname,
									extension);
						}
					}

					System.out.println("Hello rename=" + isrename);
				}else{
					isrename=false;
				}

			} catch (Exception | OutOfMemoryError e) {
				 
			} 
			
		}
		return isrename;
	}
 

	private static boolean saveToGallery(File f,
			String changepath, String firstname, String extension) {
		boolean isrename=false;
		try {
			// The target folder is GALLERYLOCK plus the part of changepath below a storage volume,
			// e.g. "/storage/sdcard1/Pictures" with "sdcard1" in STORAGELIST gives "Pictures"; an
			// unmatched path puts the file straight into GALLERYLOCK.
			File src = new File(AppConstent.GALLERYLOCK+getFolderPath(changepath));
		if(!src.exists())
			src.mkdirs();  
		 
		File dest = new File(src, firstname + extension);
		System.out.println("Hello dest = "+dest);
		isrename = f.renameTo(dest);
		 
		if (isrename) {
			f.delete();
		}else {
			isrename = copyFileToHiddenpath(f.toString(),
					dest.toString());
		if(isrename)
			f.delete();
		}
		} catch (Exception | OutOfMemoryError e) {
			  
		} 
		return isrename;
	}

	  private static String getFolderPath(String path) {
		try {
			// Returns the rest of path after the first STOARGEPATH + entry + separator prefix it
			// starts with; a null STORAGELIST throws inside the try and yields "".
			for (String storage : AppConstent.STORAGELIST) {
				String pathofstorage = AppConstent.STOARGEPATH + storage
						+ File.separator;
				if (path.startsWith(pathofstorage)) {
					return path.substring(pathofstorage.length(),
							path.length());
				}
			} 
		} catch (Exception e) {
		}
	 
		return "";
	}

	public static boolean copyFileToHiddenpath(String path,
			String finalpath) {
		boolean flag=false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File f1 = new File(path);
			in = new FileInputStream(f1);

			File f2 = new File(finalpath);
			out = new FileOutputStream(f2);

			// Copies in 4 KB chunks; true only if every write and the first closes succeed.
			// Closing again in finally is a no-op for streams already closed.
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf , 0, len);
			}

			out.flush();
			out.close();

			in.close();
			flag=true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {}
			try {
				if (in != null) in.close();
			} catch (Exception e) {}
		}
		return flag;
	}

}
