/*
 * Keeps one named plugin's files current in a local plugin folder. The constructor reads
 * version.txt ("name:version;" pairs for all plugins), then blocks on an HTTP GET of the plugin's
 * remote version JSON. prepare compares the versions and checks that the listed files exist; when
 * an update is needed it deletes those files and, given enough free space, calls onDownloadStart.
 * prepareDownload then fetches the zip, extracts it flat into the plugin folder, and only on
 * success records the new version and rewrites version.txt.
 */
package com.minovan.download;

import android.content.Context;

import com.minovan.util.FileUtils;
import com.minovan.util.JsConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadProxy {
	/**
	 * Zip address taken from the remote JSON "zipurl" field.
	 */
	private String packUrl;
	/**
	 * Remote "size" value, compared against free space in prepare.
	 */
	private int pluginSize;
	private Context m_context = null;
	private String localVersion = "";  // 版本
	/**
	 * Stays null when the request fails, the status is not 200, or the JSON id names another
	 * plugin.
	 */
	private String latestVersion;
	private String pluginName;
	/**
	 * Holds every plugin's entry from version.txt so that rewriting the file keeps the entries of
	 * other plugins.
	 */
	Map<String, String> m_plugin_versions = new HashMap<String, String>();
	private boolean m_isDebug = true;
	
	public DownloadProxy(Context context, String pn){
		m_context = context;
		pluginName = pn;
		getVersionInfo();
		getPluginVersion();
	}
	
	private void getPluginVersion(){
		String urlStr = "";
		
		HttpClient client = new DefaultHttpClient();
		// The version URL comes from JsConfig, so that configuration must already be loaded for
		// this plugin name, as LayaPluginManager.initialize does.
		urlStr = JsConfig.getInstance().getJsInfo(pluginName).versionUrl;
		
		HttpGet httpGet = new HttpGet(urlStr);
		
		HttpResponse httpResponse;
		try {
			httpResponse = client.execute(httpGet);
			int statusNum = httpResponse.getStatusLine().getStatusCode();
			if (statusNum == 200) {
				System.out.println("get information 200");
				String result = EntityUtils.toString(httpResponse.getEntity());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject jsonObjs = (JSONObject) jsonParser.nextValue();
		        String id = jsonObjs.getString("id");
		        // Size and zip URL are stored before the id check, so they stay set on an id
		        // mismatch while latestVersion does not.
		        pluginSize = jsonObjs.getInt("size");
		        packUrl = jsonObjs.getString("zipurl");
				if(!id.equalsIgnoreCase(pluginName)){
					return;
				}
				latestVersion = jsonObjs.getString("version");
			}
			else
			{
				String str = "statusNum: " + statusNum;
			}
		} catch (Exception e) {
			
			// Any failure, including a JSON parse error, is only printed and leaves the fields at
			// their defaults.
			System.out.println(e);
		}finally{
			client.getConnectionManager().shutdown();
		}
	}	
	
	private void removeExistPlugin(){
		// Paths come from plain string concatenation of the plugin path and each configured file
		// name.
		String[] list = JsConfig.getInstance().getJsInfo(pluginName).fileList;
		String path = getPluginPath();
		for(int i = 0; i < list.length; i ++){
			File file = new File(path + list[i]);
			if (file.exists()) { // 判断文件是否存在
				file.delete();
			}
		}
	}
	
	/**
	 * True only when every configured file exists; an empty list yields true.
	 */
	private boolean alreadyPluginExist(){
		String[] list = JsConfig.getInstance().getJsInfo(pluginName).fileList;
		String path = getPluginPath();
		for(int i = 0; i < list.length; i ++){
			File file = new File(path + list[i]);
			if (!file.exists()) { // 判断文件是否存在
				return false;
			}
		}
		return true;
	}	
	
	private File createDir() {
		return FileUtils.createDir(FileUtils.getFilesDir(m_context), "plugins");
	}
	
	public boolean checkUpdate() {		
		// 比较版本
		if(localVersion != "" && localVersion.equalsIgnoreCase(latestVersion) &&  alreadyPluginExist()){
			return false;
		}
		else{
			removeExistPlugin();
			return true;
		}
	}
	public String getPluginPath(){
		return FileUtils.getPluginDir(m_context, pluginName);
	}
	
	public int getPluginSize(){
		return pluginSize;
	}
	// 下载插件
	public boolean downloadPlugin(IDownloadSessionListener listener) {
		boolean result = false;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		OutputStream outStream = null;
		ZipFile zf = null;
		
		try {
			URL url = new URL(packUrl);
			conn = (HttpURLConnection) url.openConnection();
			// The archive is saved as <pluginPath><pluginName>.zip.
			String recieveName = getPluginPath()+pluginName+".zip";
			inStream = conn.getInputStream();// 获取下载数据流
			
			// 创建文件
			File recieveFile = new File(recieveName);
			if (recieveFile.isFile() && recieveFile.exists())
			{
				recieveFile.delete();
				recieveFile = new File(recieveName);
			}
			
			String folderName = getPluginPath()+pluginName+File.separator;
		    File folderFile = new File(folderName);
	        if (!folderFile.exists()) {
	        	// mkdirs also creates the plugin folder itself, which the zip and the extracted
	        	// files need.
	        	folderFile.mkdirs();
	        }
	        recieveFile.createNewFile();
			
			byte[] buffer = new byte[4096];
			outStream = new FileOutputStream(recieveFile);
			int n = 0;
			// 读取下载流
			while ((n = inStream.read(buffer)) != -1) {
				// Reports only this chunk's byte count, so the listener must add them up to get a
				// total.
				listener.onDownloadProgress(n);
				// 写入文件
				outStream.write(buffer, 0, n);
			}
			outStream.flush();
			// Closed before ZipFile opens the same file; the later closeQuietly on the same stream
			// is harmless.
			outStream.close();
			
			// 解压下载文件
			String filePath = recieveName;

			zf = new ZipFile(filePath);
			
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				if (!entry.isDirectory())
				{
					InputStream in = zf.getInputStream(entry);

					// 去掉目录部分, 文件都解压到插件目录下
					String strEntry = entry.getName();
					// Folders are dropped, so "res/img/a.png" becomes "a.png"; entries with the
					// same base name overwrite each other in entry order.
					strEntry = strEntry.substring(strEntry.lastIndexOf("/") + 1);
					

		            File file = new File(getPluginPath()+strEntry);

					// Reusing outStream lets the finally block close the entry stream that was
					// open when an exception struck.
					outStream = new FileOutputStream(file);

					byte[] by = new byte[1024 * 1024];
					int c;   
					c = in.read(by);
					while(c != -1)   
					{
						outStream.write(by, 0, c);   
						c = in.read(by);
					}   
					outStream.close();
					in.close();
				}
			}
			File f = new File(filePath);
			// The zip is deleted only after every entry is extracted; an exception leaves it on
			// disk.
			f.delete();
			
			result = true;
			listener.onDownloadSuccessed();
		} catch (Exception e) {
			// Any failure returns false without calling the listener, so callers see no failure
			// callback.
			e.printStackTrace();
		} finally {
			closeQuietly(inStream);
			closeQuietly(outStream);
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return result;
	}
	
	private void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void prepare(IDownloadSessionListener listener){
		if (!checkUpdate()) // 检查插件是否更新
		{
			// Nothing to download, so success is reported at once.
			listener.onDownloadSuccessed();
		}
		else
		{
			// 检查SD卡容量
			if (FileUtils.getSdcardFreeSpace(createDir().getAbsolutePath())>pluginSize)
			{
				// Fires only when free space exceeds pluginSize; otherwise prepare returns with no
				// callback.
				listener.onDownloadStart();
			}else return;
		}
	}
	
	public void prepareDownload(IDownloadSessionListener listener){
		// 下载文件到文件夹
		if (!downloadPlugin(listener)) {
			return;
		}
		// Version data changes only after a successful download, so a failed one keeps the old
		// entry.
		setPluginVersion();
		flushVersionInfo();
		// Updating the in-memory version lets a later checkUpdate see the plugin as current
		// without rereading the file.
		localVersion = latestVersion;
	}
	
	private void getVersionInfo(){
		String pn = getPluginPath()+"version.txt";
		File file = new File(pn);
		if (file.exists()) { // 判断文件是否存在
			//读取文件内容
			String result = "";

			try {
				FileInputStream fin = new FileInputStream(file);

				// available() is taken as the whole file length, and the file is read in one call.
				int length = fin.available();

				byte [] buffer = new byte[length];
				
				fin.read(buffer);
				
				result = EncodingUtils.getString(buffer, "UTF-8");

				fin.close();

				// 解析 "插件名:版本;" 格式的版本信息
				if (result != null && result != "") {
					// "laya:1.2;egret:3.0;" fills the map with both pairs; parts without exactly
					// one colon are skipped.
					String[] sz = result.split(";");
					for (int i = 0; i < sz.length; i++) {
						String[] szTemp = sz[i].split(":");
						if (szTemp.length == 2) {
							m_plugin_versions.put(szTemp[0], szTemp[1]);
							if (szTemp[0].equalsIgnoreCase(pluginName)) {
								localVersion = szTemp[1];
							}
						}
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	private void flushVersionInfo(){
		StringBuilder sb = new StringBuilder();
		File myFile=new File(getPluginPath()+"version.txt");
		// The file is overwritten with every entry, in HashMap order, each as "name:version;".
		for (String pn : m_plugin_versions.keySet()) {
			String ver = m_plugin_versions.get(pn);
			sb.append(pn);
			sb.append(":");
			sb.append(ver);
			sb.append(";");
		}
		try
		{
		FileOutputStream fOut = new FileOutputStream(myFile);
		
		fOut.write(sb.toString().getBytes());
		fOut.close();
		}catch(Exception e){
			e.printStackTrace();
		}
         
	}
	
	public void setPluginVersion(){
		m_plugin_versions.remove(pluginName);
		m_plugin_versions.put(pluginName, latestVersion);
	}
}
