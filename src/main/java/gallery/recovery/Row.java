/*
 * Plain holder for one database row: its id, Data and Date.
 */
package gallery.recovery;

public class Row {
	
	
		public String Data;
		public String Date;
		public long _Id;

}
