/*
 * Carries up to 22 uploaded files as OMSFile values in fixed fields (uploadField, then
 * uploadField0 through uploadField20), each with its own getter and setter, plus a file count.
 * Beyond the accessors, the only logic is toString. It walks the numbered fields by building their
 * property names and uses the count to bound the walk. The three public constants are event type
 * names that the class itself never reads.
 */
package zt.verip.web.core.actions;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.core.upload.OMSFile;

/**
 * 文件上传封装类,默认可最多接受22个文件的上传
 **/
public final class CommonUploader {

	/** 文件上传结束事件 */
	public static final String UPLOAD_EVENT_TYPE = "examplevendor_rad_leader_uploaded_event";
	/** 文件上传开始事件 */
	public static final String UPLOAD_EVENT_TYPE_BEGIN = "examplevendor_rad_leader_upload_begin_event";
	/** 单文件上传事件 */
	public static final String UPLOAD_EVENT_TYPE_SINGLE_DEFAULT = "examplevendor_upload_singledefault_event";

	/**
	 * Read only by toString, where it bounds the indexed loop; defaults to 1.
	 */
	private long filecount = 1; // 文件个数
	
	/**
	 * Printed on its own as DF by toString, before the numbered fields.
	 */
	private OMSFile uploadField; // 第1个文件的存储空间(能够同时处理22个文件)
	private OMSFile uploadField0; // 第2个文件的存储空间
	private OMSFile uploadField1; // 第3个文件的存储空间
	private OMSFile uploadField2; // 第4个文件的存储空间
	private OMSFile uploadField3; // 第5个文件的存储空间
	private OMSFile uploadField4; // 第6个文件的存储空间
	private OMSFile uploadField5; // 第7个文件的存储空间
	private OMSFile uploadField6; // 第8个文件的存储空间
	private OMSFile uploadField7; // 第9个文件的存储空间
	private OMSFile uploadField8; // 第10个文件的存储空间
	private OMSFile uploadField9; // 第11个文件的存储空间
	private OMSFile uploadField10; // 第12个文件的存储空间
	private OMSFile uploadField11; // 第13个文件的存储空间
	private OMSFile uploadField12; // 第14个文件的存储空间
	private OMSFile uploadField13; // 第15个文件的存储空间
	private OMSFile uploadField14; // 第16个文件的存储空间
	private OMSFile uploadField15; // 第17个文件的存储空间
	private OMSFile uploadField16; // 第18个文件的存储空间
	private OMSFile uploadField17; // 第19个文件的存储空间
	private OMSFile uploadField18; // 第20个文件的存储空间
	private OMSFile uploadField19; // 第21个文件的存储空间
	private OMSFile uploadField20; // 第22个文件的存储空间

	public OMSFile getUploadField() {
		return uploadField;
	}

	public void setUploadField(OMSFile uploadField) {
		this.uploadField = uploadField;
	}

	public OMSFile getUploadField0() {
		return uploadField0;
	}

	public void setUploadField0(OMSFile uploadField0) {
		this.uploadField0 = uploadField0;
	}

	public OMSFile getUploadField1() {
		return uploadField1;
	}

	public void setUploadField1(OMSFile uploadField1) {
		this.uploadField1 = uploadField1;
	}

	/**
	 * Lists the unnumbered field, then uploadField0 up to uploadFieldN, where N is the smaller of
	 * filecount and 20. With the default count 1 it prints DF-0 and DF-1; with count 30 it stops
	 * at DF-20. A failed property lookup ends the loop silently and returns the text built so far.
	 */
	@Override
	public String toString(){
		String s = "[CommonUploader]FileCount: "+this.filecount+"\r\n";
		try{
			s+="DF:" +this.uploadField+"\r\n";
			// i<=20 keeps the name within uploadField0..uploadField20, the last field that exists.
			for(int i=0;i<=this.filecount&&i<=20;i++){
				// Property names are built by appending the index, so fields must keep the
				// uploadField plus number naming for this lookup to find them.
				s+="DF-"+i+":"+BeanHelper.getProperty(this, "uploadField"+i)+"\r\n";
			}
		}catch(Exception ex){}
		return s;
	}
	public OMSFile getUploadField2() {
		return uploadField2;
	}

	public void setUploadField2(OMSFile uploadField2) {
		this.uploadField2 = uploadField2;
	}

	public OMSFile getUploadField3() {
		return uploadField3;
	}

	public void setUploadField3(OMSFile uploadField3) {
		this.uploadField3 = uploadField3;
	}

	public OMSFile getUploadField4() {
		return uploadField4;
	}

	public void setUploadField4(OMSFile uploadField4) {
		this.uploadField4 = uploadField4;
	}

	public OMSFile getUploadField5() {
		return uploadField5;
	}

	public void setUploadField5(OMSFile uploadField5) {
		this.uploadField5 = uploadField5;
	}

	public OMSFile getUploadField6() {
		return uploadField6;
	}

	public void setUploadField6(OMSFile uploadField6) {
		this.uploadField6 = uploadField6;
	}

	public OMSFile getUploadField7() {
		return uploadField7;
	}

	public void setUploadField7(OMSFile uploadField7) {
		this.uploadField7 = uploadField7;
	}

	public OMSFile getUploadField8() {
		return uploadField8;
	}

	public void setUploadField8(OMSFile uploadField8) {
		this.uploadField8 = uploadField8;
	}

	public OMSFile getUploadField9() {
		return uploadField9;
	}

	public void setUploadField9(OMSFile uploadField9) {
		this.uploadField9 = uploadField9;
	}

	public OMSFile getUploadField10() {
		return uploadField10;
	}

	public void setUploadField10(OMSFile uploadField10) {
		this.uploadField10 = uploadField10;
	}

	public OMSFile getUploadField11() {
		return uploadField11;
	}

	public void setUploadField11(OMSFile uploadField11) {
		this.uploadField11 = uploadField11;
	}

	public OMSFile getUploadField12() {
		return uploadField12;
	}

	public void setUploadField12(OMSFile uploadField12) {
		this.uploadField12 = uploadField12;
	}

	public OMSFile getUploadField13() {
		return uploadField13;
	}

	public void setUploadField13(OMSFile uploadField13) {
		this.uploadField13 = uploadField13;
	}

	public OMSFile getUploadField14() {
		return uploadField14;
	}

	public void setUploadField14(OMSFile uploadField14) {
		this.uploadField14 = uploadField14;
	}

	public OMSFile getUploadField15() {
		return uploadField15;
	}

	public void setUploadField15(OMSFile uploadField15) {
		this.uploadField15 = uploadField15;
	}

	public OMSFile getUploadField16() {
		return uploadField16;
	}

	public void setUploadField16(OMSFile uploadField16) {
		this.uploadField16 = uploadField16;
	}

	public OMSFile getUploadField17() {
		return uploadField17;
	}

	public void setUploadField17(OMSFile uploadField17) {
		this.uploadField17 = uploadField17;
	}

	public OMSFile getUploadField18() {
		return uploadField18;
	}

	public void setUploadField18(OMSFile uploadField18) {
		this.uploadField18 = uploadField18;
	}

	public OMSFile getUploadField19() {
		return uploadField19;
	}

	public void setUploadField19(OMSFile uploadField19) {
		this.uploadField19 = uploadField19;
	}

	public OMSFile getUploadField20() {
		return uploadField20;
	}

	public void setUploadField20(OMSFile uploadField20) {
		this.uploadField20 = uploadField20;
	}

	public long getFilecount() {
		return filecount;
	}

	/**
	 * Any value is accepted: 0 still prints DF-0, a negative count prints no numbered fields, and
	 * anything above 20 prints up to DF-20.
	 */
	public void setFilecount(long filecount) {
		this.filecount = filecount;
	}

}
