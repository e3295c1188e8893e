/*
 * Wraps a prebuilt SQLite database kept as a file under DB_PATH on external storage. Each
 * constructor sets DB_PATH, copies the asset named DB_NAME there when no database opens at that
 * path, then opens it into the db field; each table method reopens db when it is null and works on
 * it directly. IMAGETable and VideoTable are served by matching methods that insert, update,
 * delete and read rows as Row objects with id, Data and date, plus a thumb blob fetched on its
 * own.
 */
package gallery.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import gallery.Utility.AppConstent;
import gallery.recovery.Row;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHandler2 extends SQLiteOpenHelper {
	static final String Images_TABLE = "IMAGETable";

	/**
	 * Not final: it names both the asset and the file, and changing it affects instances made
	 * afterward.
	 */
	public static String DB_NAME = "newsystemplusnew";
	public static final String DB_NAME_OLD = "newsystemplus";

	Context ctx;
 
	private String DB_PATH = null;
	private SQLiteDatabase db=null;

	static final String Videos_TABLE = "VideoTable";
	public DBHandler2(Context context) {
		super(context,DB_NAME, null, 1);

		ctx = context;
	DB_PATH =AppConstent.INTERNALSDCARDPATH+"/.SystemDataPlus/";
		try {
			// Failures are only printed, leaving db null; the table methods then try openDataBase
			// again on first use.
			createDataBase();
			openDataBase(); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public DBHandler2(Context context,String path) {
		super(context, DB_NAME, null, 1); 
		ctx = context;
		// An empty path means the default folder; any other path is joined to DB_NAME with no
		// separator added, so it must end with one.
		if(path.equals(""))
			DB_PATH =AppConstent.INTERNALSDCARDPATH+"/.SystemDataPlus/";
		else
		DB_PATH = path;
	System.out.println("Hello dbhandler path "+DB_PATH);
		try {
			createDataBase();
			openDataBase(); 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
		public String returnDBPATH(){
		return DB_PATH;
	}

		// Copies the bundled database from assets when none exists at DB_PATH yet.
		public void createDataBase() throws IOException {

			boolean dbExist = checkDataBase();

			if (!dbExist) {

				// This opens, creating if needed, the helper's own database of the same name in
				// the app's private database folder, not the file at DB_PATH.
				this.getReadableDatabase();
				try {

					copyDataBase();

					 
				} catch (Exception e) {

					e.printStackTrace(); 
				}
			}

		}

		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {

				// Opening without a create flag fails on a missing file, so false here means no
				// database at DB_PATH yet; the probe handle is closed at once.
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (SQLiteException e) {
			}
			if (checkDB != null) {

				checkDB.close();
			}

			return checkDB != null;
		}

		private void copyDataBase() throws IOException {
			 
			// The asset named DB_NAME must exist. If the DB_PATH folder is missing, the output
			// stream throws, and createDataBase catches it once the asset stream is closed.
			InputStream myInput = ctx.getAssets().open(DB_NAME);
			OutputStream myOutput = null;
			try {
			 
			String outFileName = DB_PATH + DB_NAME;

			 
			myOutput = new FileOutputStream(outFileName);

			 
			// Copies the asset in 1 KB chunks; read returns -1 at the end of the asset, ending the
			// loop.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			} finally {
			myInput.close();
			if (myOutput != null)
				myOutput.close();
			}
			 
		}

		public void openDataBase() throws SQLException {
			 
			// Throws when the file can't be opened; the constructors catch it, while several table
			// methods call this outside any try.
			db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
			
			if (db == null) { 
				System.out
				.println("Hello Database could not be opened.........................");
			 

			}
		}

		@Override
		public void close() {

			// Closes only the db handle, not a database the helper opened itself.
			if (db != null)
				db.close();

		}

		public boolean tableExists(String tableName) {

			boolean isTableExists = false;
			Cursor cursor = null;
			try {
				if(db==null)
					openDataBase();
				// A query on a missing table throws, which lands in the catch and yields false; on
				// success the cursor is closed at once.
				cursor = db.query(tableName,
						null, null, null, null, null, null);

			if (cursor == null) {
				isTableExists = false;
			} else {
				cursor.close();
				isTableExists = true;
			}

			} catch (Exception e) {

			if (cursor != null)
				cursor.close();

			isTableExists = false;

			}

			return isTableExists;

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		 

		}
		///////////////////////////
		//Code for Images
		
		
		public boolean createImageRow( String data,String date,byte[] bmp) {
			 long id=0;
			ContentValues initialValues = new ContentValues();
			 
			initialValues.put("Data", data);
			initialValues.put("date", date);
			// Columns Data, date and thumb are filled; _id is not set here.
			initialValues.put("thumb" , bmp);
			if(db==null)
				openDataBase();
			try {
				if(db!=null){
					id =  db.insert(Images_TABLE, null, initialValues);
					 } 
				   
			} catch (Exception e) {
				System.out.println("Hello inside catch block createImageRow "+e); 
				return false;
			}
			 
			System.out.println("\nHello data inserted with id = "+id);
			// insert returns -1 on failure; any other value counts as success.
			return id != -1;
		}


		public boolean updateImageRow(String data,String date,long rowId) {
	        long id=0;
			ContentValues values = new ContentValues();
			values.put("Data" , data);
			values.put("date" ,date);
			if(db==null)
				openDataBase();
			
			if(db!=null){
			// rowId is a long, so the where clause holds a plain number; true when at least one
			// row changed.
			id = db.update(Images_TABLE, values, "_id=" + rowId , null);
			 
			}
			return id > 0;
		}

		public void deleteImageRow(long rowId) {

			try {
				if(db==null)
					openDataBase();
				int i=-1;
				if(db!=null){
					i=db.delete(Images_TABLE, "_id=" + rowId, null);
					  				}
				
				// i is the number of rows deleted, or -1 when db stayed null.
				System.out.println("Hello DBHandler2.deleteImageRow() " + i+ " Rowid == "+rowId);
				
			} catch (Exception e) { 
				System.out.println("Hello inside catch DBHandler2.deleteImageRow() "+e);
			}
			
		}
		
		public void deleteAllImageRow() { 
			if(db==null)
				openDataBase();
			// Empties the table without dropping it.
			if(db!=null)
				db.execSQL("delete from "+ Images_TABLE); 
			 
		}

		public synchronized List<Row> fetchAllImageRows(String type) {
			ArrayList<Row> ret = new ArrayList<Row>();
			try {
				if(db==null)
					openDataBase();
				if(db!=null){
				// Despite its name, type is matched against the date column, so only rows whose
				// date equals it come back.
				String where = "date = ?";
			   // An empty column array selects every column, so values are read by position: 0 as
			   // _Id, 1 as Data, 3 as Date; the table's column order must keep those slots.
			   Cursor c =	db.query(Images_TABLE, new String[] {}, where, new String[] {type},
		                null, null, null);
		       int numRows = c.getCount();
		       c.moveToFirst();
		       for (int i = 0; i < numRows; i++) {
		    	   Row row = new Row();
		          row._Id=c.getLong(0);
		          row.Data =c.getString(1);
		          row.Date =c.getString(3);
		          ret.add(row);
		          c.moveToNext();
		       }
		       c.close(); 
				}  
			
		}catch (SQLException e) {
			 // A failing query returns whatever was added to ret before it.
			 Log.e("Exception on query", e.toString());
		}catch(NullPointerException e){
			
			 Log.e("Exception on query", e.toString());	
		}
			return ret;
		}
		public synchronized List<Row> fetchAllImageRows() {
			ArrayList<Row> ret = new ArrayList<Row>();
			try {
				if(db==null)
					openDataBase();
				if(db!=null){
			   // Same positional reads as the filtered version, over every row.
			   Cursor c =	db.query(Images_TABLE, new String[] {}, null, null,
		                null, null, null);
		       int numRows = c.getCount();
		       c.moveToFirst();
		       for (int i = 0; i < numRows; i++) {
		    	   Row row = new Row();
		          row._Id=c.getLong(0);
		          row.Data =c.getString(1);
		          row.Date =c.getString(3);
		          ret.add(row);
		          c.moveToNext();
		       }
		       c.close(); 
				}  
			
		}catch (SQLException e) {
			 Log.e("Exception on query", e.toString());
		}
			return ret;
		}
		
		public Row fetchImageRow(long rowId) {
			Row row = new Row();
			
			if(db==null)
				openDataBase();
			if(db!=null){ 
			       // Explicit columns put date at index 2 here; SQLite column names ignore case,
			       // so "_Id" matches _id. No match returns a Row with default fields.
			       Cursor c =	db.query(Images_TABLE, new String[] {"_Id", "Data", "date" }, "_id=" + rowId, null,
			                null, null, null);
			    if (c.getCount() > 0) {
			       c.moveToFirst();
			       row._Id=c.getLong(0);
			       row.Data =c.getString(1);
			       row.Date =c.getString(2);
			       
			    } 
			    c.close();
			}
			return row;
		}
		
		public byte[] fetchImageThumb(int rowId) {
			byte bytes[]=null;
			if(db==null)
				openDataBase();
			if(db!=null){
				try {
				Cursor c =	db.query(Images_TABLE, new String[] {"_id", "thumb" }, "_id=" + rowId, null,
		                null, null, null);
				// Returns null when no row has that id or the query throws SQLException.
				if (c.getCount() > 0) {
				       c.moveToFirst();
					   bytes = c.getBlob(1);
				}
				c.close();
				} catch (SQLException e) {
			
				}
				 
			}
	       return bytes;
		}
		
		
		
		/////////////////////////
		///Code for videoes
		
		
		 
		public boolean createVideoRow(String data,String date,byte[] bmp) {
			// Video methods mirror the image ones, on VideoTable.
			long id=0;
			System.out.println("");
			ContentValues initialValues = new ContentValues();
			initialValues.put("Data", data);
			initialValues.put("date", date); 
			initialValues.put("thumb" , bmp);
			if(db==null)
				openDataBase();
			if(db!=null)
				id= db.insert(Videos_TABLE, null, initialValues);
			
			System.out.println("data inserted with id = "+id);
			return id != -1;
		}


		public boolean updateVideoRow(String data,String date,long rowId) {
	        long id=0;
			ContentValues values = new ContentValues();
			values.put("Data" , data);
			values.put("date" ,date);
			if(db==null)
				openDataBase();
			if(db!=null)
		    id = db.update(Videos_TABLE, values, "_id=" + rowId , null);
			return id > 0;
		}

		public void deleteVideoRow(long rowId) { 
			// No row count is reported here; an unknown id simply deletes nothing.
			try {
				if(db==null)
					openDataBase();
				if(db!=null)
			        db.delete(Videos_TABLE, "_id=" + rowId, null); 
			} catch (Exception e) {
				System.out.println("Hello inside catch DBHandler2.deleteVideoRow() "+e);
			}		
		}
		
		public void deleteAllVideoRow() { 
			if(db==null)
				openDataBase();
			if(db!=null)
				db.execSQL("delete from "+ Videos_TABLE); 
			 
		}

		public List<Row> fetchAllVideoRows(String type) {
			ArrayList<Row> ret = new ArrayList<Row>();
			try {
			    if(db==null)
				    openDataBase();
			    if(db!=null){  
			       String where = "date = ?";
			       // Filters date by type and reads columns 0, 1 and 3 by position, as the image
			       // version does.
			       Cursor c =	db.query(Videos_TABLE, new String[] {}, where, new String[] {type},
			                null, null, null);
			       int numRows = c.getCount();
			       c.moveToFirst();
			       for (int i = 0; i < numRows; i++) {
			    	   Row row = new Row();
			          row._Id=c.getLong(0);
			          row.Data =c.getString(1);
			          row.Date =c.getString(3);
			          ret.add(row);
			          c.moveToNext();
			       }
			       c.close();
			}      
			 }catch (SQLException e) {
				 Log.e("Exception on query", e.toString());
			}catch(NullPointerException e){
				
				 Log.e("Exception on query", e.toString());	
			}
			return ret;  
		}
		
		public List<Row> fetchAllVideoRows() {
			ArrayList<Row> ret = new ArrayList<Row>();
			try {
			    if(db==null)
				    openDataBase();
			    if(db!=null){ 
			       Cursor c =	db.query(Videos_TABLE, new String[] {}, null, null,
			                null, null, null);
			       int numRows = c.getCount();
			       c.moveToFirst();
			       for (int i = 0; i < numRows; i++) {
			    	   Row row = new Row();
			          row._Id=c.getLong(0);
			          row.Data =c.getString(1);
			          row.Date =c.getString(3);
			          ret.add(row);
			          c.moveToNext();
			       }
			       c.close();
			}      
			 }catch (SQLException e) {
				 Log.e("Exception on query", e.toString());
			}
			return ret;  
		}

		public Row fetchVideoRow(long rowId) {
			Row row = new Row();
			 System.out.println("rowId = "+rowId);
			    if(db==null)
				    openDataBase();
			    if(db!=null){
			       // As in fetchImageRow, date is read at index 2 and an unknown id yields an
			       // empty Row.
			       Cursor c =	db.query(Videos_TABLE, new String[] {"_Id", "Data", "date" }, "_id=" + rowId, null,
			                null, null, null);
			    if (c.getCount() > 0) {
			       c.moveToFirst();
			       row._Id=c.getLong(0);
			       row.Data =c.getString(1);
			       row.Date =c.getString(2);
			       }
			    c.close();
			      }
			    return row;
		}
		
		public byte[] fetchVideoThumb(int rowId) {
		
			    if(db==null)
				    openDataBase();
			    if(db!=null){
			       Cursor c =	db.query(Videos_TABLE, new String[] {"_id", "thumb" }, "_id=" + rowId, null,
			                null, null, null);
			    // The finally closes the cursor even when the blob is returned from inside the
			    // try.
			    try {
			    if (c.getCount() > 0) {
			       c.moveToFirst();
			       return c.getBlob(1);
			       }
			    } finally {
			       c.close();
			    }
			      }
			    return null;
		}
	
	
	
	


	    /**
	     * True only for a mounted, writable state: MEDIA_MOUNTED_READ_ONLY is a different value,
	     * so a read-only card gives false.
	     */
	    public static boolean isSdCardPresent() {
	    	String state=Environment.getExternalStorageState();
	        
	        return state!= null?
	        		Environment.getExternalStorageState().equals(
	        		Environment.MEDIA_MOUNTED):
	        		false;
	 
	    }
	

}
