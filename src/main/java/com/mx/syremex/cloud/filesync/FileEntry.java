/*
 * Public, mutable record of one synced path with directory and deletion flags, size and two
 * timestamps. The engine fills lists of these through app_ls and passes arrays of them to
 * on_patch_change_notify.
 */
package com.mx.syremex.cloud.filesync;

public class FileEntry {
	public String filePath;   
	public boolean isDir;
	public boolean isDeleted;
	public long fileSize;
	public long lastModifyTime;
	public long lastOperTime;      
	
	public FileEntry(String filePath, boolean isDir, boolean isDeleted, long fileSize, long lastModifyTime, long lastOperTime){
		this.filePath = filePath;
		this.isDir = isDir;
		this.isDeleted = isDeleted;
		this.fileSize = fileSize;
		this.lastModifyTime = lastModifyTime;
		this.lastOperTime = lastOperTime;
	}
	
	public String toString(){
		return "FileEntry [file_path="+this.filePath+", is_dir="+this.isDir+", is_del="+this.isDeleted+
				", file_size="+this.fileSize+", last_modify_time=" + this.lastModifyTime+", last_oper_time="+this.lastOperTime+"]";
	}

}
