/*
 * Recovers media that the app has hidden back into recovery folders, using three background tasks
 * that run one after another. RecoveryData walks ROOT for files ending in ".mig", sorts each as
 * image or video by its leading bytes, and matches its base name against database rows to find a
 * row id. If any file was found, RecoveryNormal hands each one to Utility.recoverFile and deletes
 * its row on success; either way RecoveryEncrypt then restores the encrypted image and video
 * folders. Each task shows a dialog that onCreateDialog builds from its id, and the tasks share
 * migdata, chkStatus, hiddendatainDb and db.
 */
package gallery.recovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import gallery.Utility.AppConstent;
import gallery.Utility.Utility;
import gallery.datahandler.DBHandler2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mig.remote.service.R;

public class Recovery extends Activity{

	/**
	 * Opened in onCreate before the first task starts, because every task reads rows through it
	 * and RecoveryNormal deletes rows through it.
	 */
	DBHandler2 db;
	/**
	 * Dialog ids, together with LOAD_DATA, are passed to showDialog and dismissDialog and switched
	 * on in onCreateDialog, so they must stay distinct.
	 */
	private static final int RECOVER_NORMAL=1;
	private static final int RECOVER_ENCRYPT=2;
	/**
	 * Top folder that checkFolderData walks recursively for ".mig" files.
	 */
	public static final String ROOT=AppConstent.STOARGEPATH;
	
	/**
	 * Assigned in onCreateDialog on the UI thread and then updated from doInBackground, so a task
	 * must call showDialog in onPreExecute before its background work uses the dialog.
	 */
	private Myprogress progressNormal,progressEncrypt;
	/**
	 * One flag per migdata entry at the same index; getAllMigData sets every flag to true, and
	 * RecoveryNormal recovers only entries whose flag is true.
	 */
	private boolean[] chkStatus;
	private static final int LOAD_DATA=3;
	private ProgressDialog progressDialog;
	
	/**
	 * Leading byte signatures, matched from the first byte of a file by startsWithMagic. Values are
	 * unsigned, 0 to 255, which is what FileInputStream.read() returns.
	 */
	private static final int[] MAGIC_PNG = new int[] {
        137,  80,  78,  71,  13,  10,  26,  10
    };
 
    private static final int[] MAGIC_JPG = new int[] {
        255,  216,  255
    };
    private static final int[] MAGIC_BMP = new int[] {
        66,  77
    };
    private static final int[] MAGIC_MP4 = new int[] {
        0x00, 0x00, 0x00, 0x18
    };    
    private static final int[] MAGIC_3GP = new int[] {
        0x00, 0x00, 0x00, 0x1C
    };
    private static final int[] MAGIC_FLV = new int[] {
    	 0x46, 0x4C, 0x56, 0x01
    };
    /**
     * Its three zero bytes begin both MAGIC_MP4 and MAGIC_3GP, so on its own it matches any file
     * whose first three bytes are zero.
     */
    private static final int[] MAGIC_DEF_MP4 = new int[] {
        0x00, 0x00, 0x00
    };
    /*Image Format*/
    private static final int[] MAGIC_GIF = new int[] {
        0x47, 0x49, 0x46, 0x38, 0x37, 0x61
    };
    /**
     * Differs from MAGIC_GIF only in its fifth byte; getImageType maps both arrays to ".gif", and
     * MAGIC_TIFFM and MAGIC_TIFF likewise both map to ".tif".
     */
    private static final int[] MAGIC_GIF2 = new int[] {
        0x47, 0x49, 0x46, 0x38, 0x39, 0x61
    };
    private static final int[] MAGIC_FITS = new int[] {
    	 0x53, 0x49, 0x4D, 0x50, 0x4C, 0x45
    };
    private static final int[] MAGIC_GKS = new int[] {
    	0x47,0x4b,0x53,0x4d
    };
    private static final int[] MAGIC_RGB = new int[] {
    	 0x01,  0xda
    };
    private static final int[] MAGIC_ITC = new int[] {
    	0xf1,  0x00,  0x40,  0xbb
    };
    private static final int[] MAGIC_NIFF = new int[] {
    	0x49,0x49,0x4e,0x31
    };
    private static final int[] MAGIC_PM = new int[] {
    	0x56, 0x49, 0x45, 0x57
    };
    private static final int[] MAGIC_XFIG = new int[] {
    	0x23, 0x46, 0x49, 0x47
    };
    private static final int[] MAGIC_XPM = new int[] {
    	0x2f, 0x2a, 0x20,0x58,0x50,0x4d,0x20,0x2a,0x2f
    };
    private static final int[] MAGIC_POSTSCRIPT = new int[] {
    	0x25, 0x21
    };
    private static final int[] MAGIC_SUN = new int[] {
    	0x59, 0xa6, 0x6a, 0x95
    };
    private static final int[] MAGIC_TIFFM = new int[] {
    	0x4d, 0x4d, 0x00,  0x2a
    };
    private static final int[] MAGIC_TIFF = new int[] {
    	0x49, 0x49, 0x2a, 0x00  
    };
    private static final int[] MAGIC_XCF = new int[] {
    	0x67,0x69,0x6d,0x70,0x20,0x78,0x63,0x66,0x20,0x76
    };
        
    
    /*Video Format*/
    
    private static final int[] MAGIC_MKV = new int[] {
        0x1A, 0x45, 0xDF, 0xA3, 0x93, 0x42, 0x82, 0x88
    };
    private static final int[] MAGIC_WMV = new int[] {
        0x30, 0x26, 0xB2, 0x75, 0x8E, 0x66, 0xCF 
    };
    private static final int[] MAGIC_AVI = new int[] {
        0x52, 0x49, 0x46, 0x46 
    };
    private static final int[] MAGIC_MOV = new int[] {
        0x6D, 0x6F, 0x6F, 0x76 
    };
    private static final int[] MAGIC_WEBM = new int[] {
        0x1A, 0x45, 0xDF, 0xA3 
    };
    private static final int[] MAGIC_TS = new int[] {
        0x47, 0x1F, 0xFF, 0x10 
    };

	 
	/**
	 * Stays null until getAllMigData assigns it; entries keep the scan order, which chkStatus
	 * indexes follow.
	 */
	List<RecoverData> migdata;
	/**
	 * Maps a file's base name, without extension, to its row id. getAllMigData fills it with
	 * normal images, and RecoveryEncrypt clears it and refills it first with encrypted images,
	 * then with encrypted videos. A duplicate name keeps the id of the last row put.
	 */
	HashMap<String, Long> hiddendatainDb=new HashMap<String, Long>();
	
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        db=new DBHandler2(Recovery.this);
        hiddenRecovery();
    }
    
    /**
     * Compares the text after the last '.' in lower case, so "a.MIG" matches. With no dot,
     * lastIndexOf gives -1, the substring starts at 0, and the whole string is compared.
     */
    private boolean haveMigFile(String fName)
    {	
    	String extension = fName.substring(fName.lastIndexOf(".")+1, fName.length()).toLowerCase();
    	return extension.equals("mig");
    }

	private  List<RecoverData> getMigData(String root)
	{
		List<RecoverData> mediaFolder=new ArrayList<RecoverData>();
		
		checkFolderData(root,mediaFolder);
		
		return mediaFolder;
		
	}
	
	/**
	 * Walks depth-first and appends matches to medialist. A folder that cannot be listed or is
	 * empty just returns. Images are tried before videos, so a file that matches signatures of
	 * both kinds is saved as "Image".
	 */
	private  void checkFolderData(String path,List<RecoverData> medialist){ 
		
 		File root = new File(path);
 		File[] filelist = root.listFiles();	
 		 
        if (filelist == null  || filelist.length <= 0)
            return;
        
 		for (int i = 0; i < filelist.length; i++) {
         	File currentFile=filelist[i];
         	
     		if (currentFile.isDirectory()) { 
	    		checkFolderData(currentFile.getPath(),medialist);
	         }
     		else
     		{
     			if(haveMigFile(currentFile.getPath()))
     			{	
     				try{
	     				   String mime=getImageType(currentFile);
	     				   // "NA" means no image signature matched, so the video signatures are
	     				   // tried next; a file that matches neither is left out of the list.
	     				   if(mime!=null&&!mime.equalsIgnoreCase("NA"))
	     				   {
	     					   RecoverData recoverData=new RecoverData();
		     				   recoverData.setDataName(currentFile.getName());
		     				   recoverData.setDataPath(currentFile.getPath());
		     				   recoverData.setMimeType(mime);
		     				   recoverData.setSaveType("Image");
		     				   medialist.add(recoverData);
	     				   }
	     				   else
	     				   {		   
		     				   String videomime=getVideoType(currentFile);
		     				   if(videomime!=null&&!videomime.equalsIgnoreCase("NA"))
		     				   {
		     					   RecoverData recoverData=new RecoverData();
			     				   recoverData.setDataName(currentFile.getName());
			     				   recoverData.setDataPath(currentFile.getPath());
			     				   recoverData.setMimeType(videomime);
			     				   recoverData.setSaveType("Video");
			     				   medialist.add(recoverData);
		     				   
		     				   }
	     				   }
	     				   
	     			}
	     			catch (Exception e) {
	     				System.out.println("Hello inside catch block checkFolderData "+e);
	     			}
	     
     			}
     		}
        }
	} 
      /**
       * MimeTypeMap gives null for an extension it does not know, and that null is returned as is.
       */
      public static String getMimeType(String url) {
          String type = null;
          String extension = MimeTypeMap.getFileExtensionFromUrl(url);
          if (extension != null) {
              MimeTypeMap mime = MimeTypeMap.getSingleton();
              type = mime.getMimeTypeFromExtension(extension);
          }
          return type;
      }
      
      /**
       * Checks run in this order and the first match wins. The three-byte MAGIC_DEF_MP4 prefix
       * accepts any other file that starts with three zero bytes, so it comes after MAGIC_3GP. The
       * eight-byte MKV check comes before the four-byte WEBM one, so WEBM only gets files that
       * share just those four bytes.
       */
      private String getVideoType(File file) throws Exception { 
    	  
          if (startsWithMagic(file, MAGIC_MP4)) {
              return ".Mp4";
          }  
          
          if (startsWithMagic(file, MAGIC_3GP)) {
              return ".3gp";
          } 
          
          if (startsWithMagic(file, MAGIC_DEF_MP4)) {
              return ".Mp4";
          } 
          
          if (startsWithMagic(file, MAGIC_FLV)) {
              return ".flv";
          } 
          
          if (startsWithMagic(file, MAGIC_MKV)) {
              return ".mkv";
          } 
          
          if (startsWithMagic(file, MAGIC_WMV)) {
              return ".wmv";
          }
          
          if (startsWithMagic(file, MAGIC_AVI)) {
              return ".avi";
          }
          
          if (startsWithMagic(file, MAGIC_MOV)) {
              return ".mov";
          }
          
          if (startsWithMagic(file, MAGIC_WEBM)) {
              return ".webm";
          }
          
          if (startsWithMagic(file, MAGIC_TS)) {
              return ".ts";
          }
          
          return "NA";
      }
      
      /**
       * Checks run in order and the first match wins. Each check opens the file again through
       * startsWithMagic. The dotted suffix it returns is stored as the entry's mime type and later
       * passed to Utility.recoverFile as the extension.
       */
      private String getImageType(File file) throws Exception { 
          if (startsWithMagic(file, MAGIC_JPG)) {
              return ".jpg";
          }
          if (startsWithMagic(file, MAGIC_PNG)) {
              return ".png";
          } 
          if (startsWithMagic(file, MAGIC_BMP)) {
              return ".bmp";
          } 
          if (startsWithMagic(file, MAGIC_GIF)) {
              return ".gif";
          } 
          if (startsWithMagic(file, MAGIC_GIF2)) {
              return ".gif";
          } 
          if (startsWithMagic(file, MAGIC_FITS)) {
              return ".fits";
          } 
          if (startsWithMagic(file, MAGIC_GKS)) {
              return ".gks";
          } 
          if (startsWithMagic(file, MAGIC_RGB)) {
              return ".rgb";
          } 
          if (startsWithMagic(file, MAGIC_ITC)) {
              return ".itc";
          } 
          if (startsWithMagic(file, MAGIC_NIFF)) {
              return ".nif";
          } 
          if (startsWithMagic(file, MAGIC_PM)) {
              return ".pm";
          } 
          if (startsWithMagic(file, MAGIC_XFIG)) {
              return ".fig";
          } 
          if (startsWithMagic(file, MAGIC_XPM)) {
              return ".xpm";
          } 
          if (startsWithMagic(file, MAGIC_POSTSCRIPT)) {
              return ".[e]ps";
          } 
          if (startsWithMagic(file, MAGIC_SUN)) {
              return ".ras";
          } 
          if (startsWithMagic(file, MAGIC_TIFFM)) {
              return ".tif";
          } 
          if (startsWithMagic(file, MAGIC_TIFF)) {
              return ".tif";
          } 
          if (startsWithMagic(file, MAGIC_XCF)) {
              return ".xcf";
          } 
          
          return "NA";
      }
      
      /**
       * Reads magic.length bytes from offset 0, one at a time, and stops at the first byte that
       * differs. read() returns -1 at end of file, which never equals a value from 0 to 255, so a
       * one-byte file checked against a two-byte signature fails on the second read. The finally
       * block closes the stream on every path.
       */
      private boolean startsWithMagic(File file, int[] magic) throws Exception {
    	  FileInputStream ins = new FileInputStream(file); 
    	  try { 
    		  for (int i=0; i<magic.length; i++) {
    			  if (ins.read() != magic[i]) return false;
    		  }
    		  return true;
    		  } 
    	  finally { 
    		  ins.close();
    	  } 
      }
     
	/**
	 * Restores encrypted images, then encrypted videos, through Utility.recoverEncryptedFile,
	 * passing each the row map and the progress dialog. Any exception is swallowed, so
	 * onPostExecute still runs and the activity finishes.
	 */
	class RecoveryEncrypt extends AsyncTask<String, Void, Void>
	{


		@Override
		protected Void doInBackground(String... params) {
			try
			{
			
				// The map may still hold normal-image ids from getAllMigData, and those stale
				// names would otherwise match encrypted files.
				hiddendatainDb.clear();
				hiddendatainDb=getHiddenDataImage(db,hiddendatainDb,"encryption");
				
				progressEncrypt.setProgress(0);
				
				System.out.println("Hello encrypt db image size "+hiddendatainDb.size());
				String image_path =AppConstent.RECOVERY_PATH+"Images"+File.separator+"Encrypted";
				
				Utility.recoverEncryptedFile("/.SystemDataPlus/.Data1/", image_path, hiddendatainDb,Recovery.this.db,"Image",progressEncrypt);
				
				// Cleared again so that names of image rows cannot match files in the video
				// folder.
				hiddendatainDb.clear();
				hiddendatainDb=getHiddenDataVideo(db,hiddendatainDb,"encryption");
				
				System.out.println("Hello encrypt db video size "+hiddendatainDb.size());
				
				String video_path =AppConstent.RECOVERY_PATH+"Videos"+File.separator+"Encrypted";
				
				Utility.recoverEncryptedFile("/.SystemDataPlus/.Data3/", video_path, hiddendatainDb,Recovery.this.db,"Video",progressEncrypt);
				
                 
			}
			catch (Exception e) {
			}
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(RECOVER_ENCRYPT);
		}


		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// On these devices each file under RECOVERY_PATH is scanned one by one; otherwise a
			// media-mounted broadcast for the internal storage root asks for a full rescan.
			if(AppConstent.ISMICROMAX||AppConstent.IS_KITKAT)
			{	
				scanFileForMicromax(AppConstent.RECOVERY_PATH);
			}
			else
			{	
				Recovery.this.sendBroadcast(new Intent( Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+AppConstent.INTERNALSDCARDPATH)));
			}
			
			// Dismissing can throw if the dialog is already gone; the catch makes sure finish()
			// still ends the chain.
			try{
				if(progressEncrypt!=null)
					{
						progressEncrypt.dismiss();
					}
				dismissDialog(RECOVER_ENCRYPT);
			}
			catch (Exception e) {
			}
			Recovery.this.finish();
		}
		
	}


	
	/**
	 * Fetches the rows of the given type, reads the display name out of each row's Data with
	 * Utility.getData, strips its extension, and puts name to id into the map it was given. It
	 * returns that same map, unchanged when there are no rows.
	 */
	public HashMap<String, Long> getHiddenDataImage(DBHandler2 db,HashMap<String, Long> hiddenmap,String type)
	{
		List<Row> hiddenData=db.fetchAllImageRows(type);
		if(hiddenData.size()>0)
		{
		
			for(int i=0;i<hiddenData.size();i++)
			{
			 Row r=hiddenData.get(i);
			 long id=r._Id;
			 String firstname=Utility.stripExtension(Utility.getData(r.Data, MediaStore.Images.Media.DISPLAY_NAME),".");
			 hiddenmap.put(firstname,id);
			}
			return hiddenmap;
		}
		return hiddenmap;
	}

	/**
	 * Same steps as getHiddenDataImage, but over video rows.
	 */
	public HashMap<String, Long> getHiddenDataVideo(DBHandler2 db,HashMap<String, Long> hiddenmap,String type)
	{
		List<Row> hiddenData=db.fetchAllVideoRows(type);
		if(hiddenData.size()>0)
		{
		
			for(int i=0;i<hiddenData.size();i++)
			{
			 Row r=hiddenData.get(i);
			 long id=r._Id;
			 String firstname=Utility.stripExtension(Utility.getData(r.Data, MediaStore.Images.Media.DISPLAY_NAME),".");
			 hiddenmap.put(firstname,id);
			}
			return hiddenmap;
		}
		return hiddenmap;
	}
	
	/**
	 * Loads "normal" image and video ids into separate maps, then scans ROOT. Each found file gets
	 * the row id from its own type's map or "0", and every file is marked for recovery. Any
	 * exception leaves migdata and chkStatus as they were.
	 */
	private void getAllMigData()
	{
		try{
		
		// The map is not cleared first; putting the same names again overwrites their ids, so a
		// second call, as RecoveryNormal makes, gives the same result.
		hiddendatainDb=getHiddenDataImage(db,hiddendatainDb,"normal");
		HashMap<String, Long> hiddenvideoinDb=getHiddenDataVideo(db,new HashMap<String, Long>(),"normal");
		
		migdata=getMigData(ROOT);
		
		System.out.println("Hello inside getAllMigData total size == "+migdata.size());
		
		for(int i=0;i<migdata.size();i++)
		{
			RecoverData recoverData=migdata.get(i);
			
			String firstname = Utility.stripExtension(recoverData.getDataName(),".");
			
			// Looks up the map that matches the entry's kind. String.valueOf turns a missing
			// (null) Long into the text "null", which the next test checks. For example, a base
			// name stored with id 42 gives "42", and an unknown name gives "null", which becomes
			// "0".
			String sid=String.valueOf((recoverData.getSaveType().equalsIgnoreCase("Image")?hiddendatainDb:hiddenvideoinDb).get(firstname));
			
			
			// The id string is later parsed with Long.parseLong in recoverHiddenData and used for
			// the row delete, so it must stay numeric, as "0" is.
			if(!sid.equalsIgnoreCase("null"))
					migdata.get(i).setId(sid);
			else
					migdata.get(i).setId("0");
				
		}
		
		if(chkStatus!=null)
		{		   
			   chkStatus=null;
		}
		
		// A new array sized to the freshly scanned list keeps chkStatus index-aligned with
		// migdata.
		chkStatus=new boolean[migdata.size()] ;
	
		Arrays.fill(chkStatus, true);
		}
		catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Sends the entry to the image folder when its save type is "Image" and to the video folder
	 * for any other type. Its row is deleted only when Utility.recoverFile returns true, and
	 * exceptions are swallowed so the caller's loop goes on.
	 */
	private void recoverHiddenData(int index,String image_path,String video_path)
	{
		RecoverData recoverData=migdata.get(index);
		
		String extension=recoverData.getMimeType();
		String name=recoverData.getDataName();
		String path=recoverData.getDataPath();
	
		String saveType=recoverData.getSaveType();
				
		try{
				 if(saveType.equalsIgnoreCase("Image"))
				 {	
					 if(Utility.recoverFile(path,name,extension,image_path))
					 {
						 db.deleteImageRow(Long.parseLong(recoverData.getId()));
					 }
				 }
				 else
				 {	
					 if(Utility.recoverFile(path,name,extension,video_path))
					 {
						 db.deleteVideoRow(Long.parseLong(recoverData.getId()));
					 }
				 }
			
		}
		catch (Exception e) {
			
		}
		
	}		
	
	/**
	 * Loads the list behind a spinner, then picks the next task: RecoveryNormal when files were
	 * found, otherwise RecoveryEncrypt directly.
	 */
	class RecoveryData extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... arg0) {
			getAllMigData();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(LOAD_DATA);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
				if(progressDialog!=null)
					progressDialog.dismiss();
				dismissDialog(LOAD_DATA);
			}
			catch (Exception e) {
				
			}
			// Reads the migdata that getAllMigData assigned in doInBackground.
			if(migdata.size()>0)
			{	
				new RecoveryNormal().execute("");
			}
			else
			{
				new RecoveryEncrypt().execute("");
			}
		}
		
	}
	
	/**
	 * Calls getAllMigData again so the list and flags reflect the folder as it is now, then
	 * recovers each flagged entry and sets progress to i+1 after each one. With three files the
	 * progress goes 1, 2, 3 out of a maximum of 3. onPostExecute always moves on to
	 * RecoveryEncrypt.
	 */
	class RecoveryNormal extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... arg0) {
			getAllMigData();
			
			progressNormal.setMax(chkStatus.length);
			
			if(migdata.size()>0)
			{
				
				if(chkStatus!=null)
				{		
	    				String image_path =AppConstent.RECOVERY_PATH+"Images"+File.separator+"Normal";
	    				
	    				String video_path =AppConstent.RECOVERY_PATH+"Videos"+File.separator+"Normal";
	    				
	    				for(int i=0;i<chkStatus.length;i++)
	    				{
	    					// The catch covers each entry on its own, so one failed entry does not
	    					// stop the rest of the loop.
	    					try
	    					{
		    					if(chkStatus[i])
	    						{
			    					  recoverHiddenData(i,image_path,video_path);
			    					  progressNormal.setProgress(i+1);
	    					
				    				}
	    					}
	    					catch (Exception e) {
							}
			
	    				}
				}		
	     	
		}
		
		return null;
	}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(RECOVER_NORMAL);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			if(progressNormal!=null)
				progressNormal.dismiss();
			dismissDialog(RECOVER_NORMAL);
			}
			catch (Exception e) {
				
			}
			
			new RecoveryEncrypt().execute("");
		}
		
	}
	
	
	/**
	 * Builds the dialog for the id, shows it, and keeps it in a field that the tasks use. Activity
	 * calls this only the first time each id is shown, and each id is shown once per run. An
	 * unknown id returns null.
	 */
	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		   Dialog dialog=null;
		   switch (id) {
			case LOAD_DATA:
				 progressDialog=null;
				 progressDialog = new ProgressDialog(this);
		         progressDialog.setTitle("Please wait.");
		         progressDialog.setMessage("Processing...");
		         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		         progressDialog.setCancelable(false);
		         progressDialog.show();
		         dialog=progressDialog;
			break;
			
			case RECOVER_NORMAL:
				progressNormal=null;
				progressNormal=new Myprogress(this, R.style.Transparent);
		        progressNormal.setCancelable(false);
		        progressNormal.setCanceledOnTouchOutside(false);
			    progressNormal.setTitle("Normal Data Recovery");
			    progressNormal.show();
			    dialog = progressNormal;
			    break;
			 
			case RECOVER_ENCRYPT:
				progressEncrypt=null;
				progressEncrypt=new Myprogress(this, R.style.Transparent);
				progressEncrypt.setTitle("Encrypted Data Recovery");
				progressEncrypt.setCancelable(false);
				progressEncrypt.setCanceledOnTouchOutside(false);
				progressEncrypt.show();
				dialog=progressEncrypt;
				break;	
				
			default:
				break;
			}
		   
		return dialog;
		
	}

	
	/**
	 * Starts the task chain; RecoveryData runs first.
	 */
	public void hiddenRecovery()
	{	
		new RecoveryData().execute("");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Drops the dialog references so the destroyed activity's dialogs are no longer held.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		progressEncrypt=null;
		progressNormal=null;
	}
	
	@Override protected void onPause()
	{
		super.onPause();

	}
	
	/**
	 * Recurses into folders and asks the media scanner to index each file. If listFiles returns
	 * null, the for-each throws and the catch prints the error, which ends only that folder's
	 * scan.
	 */
	private void scanFileForMicromax(String path){
		try {
			 File[] fileList = new File(path).listFiles();
			 for (File file : fileList) 
			 {
				    if (file.isDirectory()) 
				    {
				    	scanFileForMicromax(file.toString());
				    }
				    else 
				    {	
				        // Passing a null mime type lets the scanner infer the type from the
				        // extension; the empty listener means nothing waits for the scan to
				        // finish.
				        MediaScannerConnection.scanFile(this,new String[] { file.toString() }, null,new MediaScannerConnection.OnScanCompletedListener() 
					         {
					                public void onScanCompleted(String path, Uri uri) {
					                }
				         });
				    }
			 }
		} 
		catch (Exception e) {
			System.out.println("Hello inside catch block scanFileForMicromax "+e);
		}
	}
	
	};
