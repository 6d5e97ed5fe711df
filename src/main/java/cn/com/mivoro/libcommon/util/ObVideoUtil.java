/*
 * Uploads a local file to a URL as a multipart/form-data POST on a new background thread, and
 * deletes local files by path. uploadFile is reached through the instance from getInstance; it
 * starts an UploadThread whose run calls upLoad2Server. upLoad2Server streams the file in chunks,
 * reads the response code and body, logs them with the elapsed time, then disconnects. The caller
 * gets no result back, because run drops the response code.
 */
package cn.com.mivoro.libcommon.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;

public class ObVideoUtil {

	private static ObVideoUtil _instance = null;

	private ObStorageUtil	obStorageUtil;
	
	private ObVideoUtil() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ObVideoUtil getInstance() {
		if(_instance == null){
			_instance =new ObVideoUtil();
		}
		
		return _instance;
	}
	
	private ExecutorService executorService;
	private JSONArray mFileLists;

	/**
	 * @param url
	 * @param pDirPath
	 * @param pFileName
	 */
	public final void uploadFile(String url, String pDirPath, String pFileName){

		// An empty directory returns without doing anything; the URL and the file name are not
		// checked here.
		if (ObTextUtils.isEmpty(pDirPath)){
			return;
		}
		// Each call starts its own thread, so several uploads can run at the same time.
		new UploadThread(url, pDirPath, pFileName).start();
	}
	
	private class UploadTask implements Callable<Map<String, String>>{
		
		@Override
		public Map<String, String> call() throws Exception {
			return null;
		}
		
	}
	
	private class UploadThread extends Thread{

		private String mDestURL = "";
		private String mFileName = "";
		private String mFilePath = "";

		/**
		 * @param destURL
		 * @param filePath
		 * @param fileName
		 */
		public UploadThread(String destURL, String filePath, String fileName){
			this.mDestURL = destURL;
			this.mFileName = fileName;
			this.mFilePath = filePath;
		}
		
		@Override
		public void run() {
			upLoad2Server(this.mDestURL, this.mFilePath, this.mFileName);
		}
		
		
		/**
		 * 上传文件到server的方法
		 *
		 * @param destURL 上传地址
		 * @param dirPath 文件所在目录
		 * @param fileName 文件名称
		 * @return 服务器响应码
		 */
		public int upLoad2Server(String destURL, String dirPath, String fileName) {

	        Long st = System.currentTimeMillis();

			HttpURLConnection con=null;

			// 本地文件路径
			File uploadFile = new File(dirPath + fileName);
			// The path is dirPath and fileName joined with no separator, so dirPath must end with
			// one, as in "/sdcard/rec/" + "a.mp4". A missing file returns 0, which differs from
			// the -1 left when the request fails.
			if (!uploadFile.isFile()) {
				XLogger.e("Source File Does not exist");
				return 0;
			}

			int serverResponseCode = -1;
			String end = "\r\n";
			String twoHyphens = "--";
			// The same boundary must appear in the Content-Type header and in the delimiter lines
			// below; the closing delimiter adds "--" after it.
			String boundary = "*****";
			int bytesRead;
			int bytesAvailable;
			int bufferSize;
			byte[] buffer;
			int maxBufferSize = 1024 * 1024;
			FileInputStream fileInputStream = null;
			try {
				// open a URL connection to the Servlet
				fileInputStream = new FileInputStream(uploadFile);
				URL url = new URL(destURL);
				// Open a HTTP connection to the URL
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true); // Allow Inputs
				con.setDoOutput(true); // Allow Outputs
				con.setUseCaches(false); // Don't use a Cached Copy
				con.setRequestMethod("POST");
				con.setRequestProperty("content-Type", "multipart/form-data;boundary=" + boundary);
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("ENCTYPE", "multipart/form-data");
				con.setRequestProperty("filename", fileName);

				// Part headers come first: the boundary line, the disposition with the file name,
				// the content type, then an empty line that separates the headers from the raw
				// file bytes.
				DataOutputStream outputStream = new DataOutputStream(con.getOutputStream());
				outputStream.writeBytes(twoHyphens + boundary + end);
				outputStream.writeBytes("Content-Disposition: form-data; name=\"filename\";filename=\""
						+ fileName + "\"" + end);
				outputStream.writeBytes("Content-Type:video/mp4" + end);
				outputStream.writeBytes("Content-Transfer-Encoding: binary" + end);
				outputStream.writeBytes(end);

				// create a buffer of maximum size
				bytesAvailable = fileInputStream.available();

				// available() estimates the remaining bytes, and the cap bounds the buffer at 1
				// MiB: a 3 MiB file gets a 1 MiB buffer and three full reads.
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				buffer = new byte[bufferSize];

				// read file and write it into form...
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				// The loop ends when read returns 0 or -1. Once available() reports 0, the
				// requested length is 0, and a zero-length read returns 0.
				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bytesRead);
					bytesAvailable = fileInputStream.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				}
				// end multipart content
				outputStream.writeBytes(end);
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + end);

				// Responses from the server (code and message)
				serverResponseCode = con.getResponseCode();// +连接
				String serverResponseMessage = con.getResponseMessage();

				// close the streams //
				fileInputStream.close();
				outputStream.flush();
				outputStream.close();
			} catch (MalformedURLException ex) {
				XLogger.e("error: " + ex.getMessage());
			} catch (Exception e) {
				XLogger.e("error: " + e.getMessage());
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException ignored) {
					}
				}
			}

			// con is null only when an exception came before the connection was opened, and then
			// no response is read.
			if (con == null) {
				return serverResponseCode;
			}
			try {
				// Body lines are logged. This step also runs after an earlier exception whenever
				// the connection object exists, and disconnect in finally releases the connection
				// either way.
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String str;
				while ((str = in.readLine()) != null) {
					XLogger.i("RES Message: " + str);
				}
				in.close();
			} catch (IOException ex) {
				XLogger.e("error: " + ex.getMessage());
			} finally {
				con.disconnect();
			}

			Long end_curr = System.currentTimeMillis();
			Long last = end_curr - st;
			Log.e("XLogger", "last time=" + last);

			return serverResponseCode;

		}
		
	}
	
	/**
	 * 本地获取文件列表
	 */
	private JSONArray getFileList(){
		return new JSONArray();
	}
	
	/**
	 * 删除文件
	 * @param filePath
	 */
	public final void deleteFile(String filePath){
		if(ObTextUtils.isEmpty(filePath)){
			return;
		}
		
		// Empty paths are ignored, and the boolean from delete is not checked, so a failed delete
		// goes unreported.
		File f = new File(filePath);
		if (f.exists()){
			f.delete();
		}
	}
	
	private void addNewFile(){
		
	}
}
