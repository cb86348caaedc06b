package com.arcsoft.PhotoJourni.cloud;

/**
 * 自动同步记录类
 *
 */
public final class BackupRecord
{
	/**
	 * 文件ID 
	 * 数据库字段:file_id, text
	 */
	public String fileId;
	
	/**
	 * 同步日期
	 * 数据库字段:modify_time, text
	 */
	public String modifyTime;
	
	/**
	 * 云节点文件夹ID
	 * 数据库字段:folder_id, text
	 */
	public String folderId;
	
	/**
	 * 云节点ID
	 * 数据库字段:cloud_id, text
	 */
	public String cloudId;
	
	/**
	 * 作业ID
	 * 数据库字段:plan_id, text
	 */
	public String planId;
	
	/**
	 * 状态
	 * 数据库字段:state, text
	 */
	public String state;
}
