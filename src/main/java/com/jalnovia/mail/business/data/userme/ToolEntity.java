/*
 * Describes one entry in the personal-center tool list: an image resource id, a name, a subtitle
 * string, a visibility flag and a numeric id. Instances are built either empty and filled through
 * setters or all at once by the five-argument constructor.
 */
package com.jalnovia.mail.business.data.userme;

/***
 * 
 * ToolEntity.java
 * 
 * 以个人中心Tool功能中的数据类型
 * 
 */
public class ToolEntity  {
	
	private int imageResourceId;
	private String toolName;
	private String toolData;	//工具的子标题信息， 例如：清空缓存-》容量占用：4.48MB
	private boolean isShowTool;//true为显示 ,false为不显示
	private int toolId;
	
	public ToolEntity(){}
	
	/**
	 * Copies each argument into its field in parameter order with no checks, so null names or
	 * subtitles are stored as given.
	 */
	public ToolEntity(int imageResourceId, String toolName, String toolData,
			boolean isShowTool, int toolId) {
		super();
		this.imageResourceId = imageResourceId;
		this.toolName = toolName;
		this.toolData = toolData;
		this.isShowTool = isShowTool;
		this.toolId = toolId;
	}


	public int getImageResourceId() {
		return imageResourceId;
	}
	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}
	public String getToolName() {
		return toolName;
	}
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}
	
	/**
	 * The getter and setter pair isShowTool and setShowTool, so bean tooling sees a property named
	 * showTool even though the field is isShowTool.
	 */
	public boolean isShowTool() {
		return isShowTool;
	}
	public void setShowTool(boolean isShowTool) {
		this.isShowTool = isShowTool;
	}

	public int getToolId() {
		return toolId;
	}

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	/**
	 * @return the toolData
	 */
	public String getToolData() {
		return toolData;
	}

	/**
	 * set Tool Data
	 * @param toolData the toolData to set
	 */
	public void setToolData(String toolData) {
		this.toolData = toolData;
	}
	
	
}
