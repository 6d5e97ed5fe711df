/*
 * Response holding five string fields directly on the class rather than in a nested body, among
 * them a status, a message and the file content as a string; each has a plain getter and setter
 * and starts null.
 */
package cn.com.valtarix.mbs.android.model;

public class FileStatusResponse extends ResponseBase {

	private String MSG;
	private String STATUS;
	private String fileContent;
	private String resCode;
	private String resultMes;

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		this.MSG = mSG;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		this.STATUS = sTATUS;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResultMes() {
		return resultMes;
	}

	public void setResultMes(String resultMes) {
		this.resultMes = resultMes;
	}



}
