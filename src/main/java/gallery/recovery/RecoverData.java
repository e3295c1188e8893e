/*
 * A plain mutable holder of one found file's details, all kept as strings; each field stays null
 * until its setter runs.
 */
package gallery.recovery;

/**
 * One hidden .mig file found by Recovery: its row id, name, path, the extension its leading bytes
 * give, and whether it is saved as an "Image" or a "Video".
 */
public class RecoverData {

	private String id;
	private String dataName;
	private String dataPath;
	/**
	 * Holds the extension the file's leading bytes give, as the class comment says, not a full
	 * MIME type.
	 */
	private String mimeType;
	/**
	 * Expected to be "Image" or "Video"; nothing here enforces it.
	 */
	private String saveType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
}
