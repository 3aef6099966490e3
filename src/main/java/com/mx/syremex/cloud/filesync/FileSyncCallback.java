/*
 * Declares the handlers the native engine calls for task results, listing results, LAN receive and
 * progress, transfer progress, single-file and batch change notices, and empty and auth notices.
 * Each handler gets back the context registered with it and returns an int. CloudDiskTransfer
 * overrides on_return and both change notices with these same parameter types, returning the
 * base-class result.
 */
package com.mx.syremex.cloud.filesync;

public abstract interface FileSyncCallback {
	
	public int on_return(final String user_id, final String appName, final String task_id, final int ret, Object context, byte[] data, int data_size);
	
	public int on_ls_return(final String user_id, final String appName, final String task_id, final String inc_level, final int ret, Object context, byte[] data, int data_size);
	
	public int on_ls_recv(int msg_type, int index, int total, final LanSyncFileInfo ls_finfo, Object context);
	
	public int on_ls_progress(final String user_id, final String appName, final String task_id, final String filename, long file_total, long file_finished, long speed, Object context);
	
	public int on_progress(final String user_id, final String appName, final String transfer_id, long total , long finished, long speed, Object context);

	public int on_change_notify(final String user_id, int type_id, final String appName, final String filepath, final boolean is_dir, final boolean is_file, byte[] data, int data_size, long tv_sec, Object context);
	
	/**
	 * files holds the batch of changed entries; CloudDiskTransfer's override broadcasts without
	 * reading it.
	 */
	public int on_patch_change_notify(final String user_id, int len_of_files, final String appName, final FileEntry[] files, Object context);
	public int on_empty_notify(final String user_id, final String appName, final boolean visible, Object context);
	public int on_auth_notify(final String user_id, final boolean success, Object context);
	
	public int test(final String str) ;
	
	}
