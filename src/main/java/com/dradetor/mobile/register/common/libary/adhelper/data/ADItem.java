/*
 * Carries one ad's settings, parsed from a CSV line or rebuilt from a Parcel so lists of them can
 * travel in a Bundle to ADView. writeToParcel and the Parcel constructor must keep the same field
 * order, or values land in the wrong fields.
 */
package com.dradetor.mobile.register.common.libary.adhelper.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {

	/**
	 * Parcel and Bundle look up this static field to rebuild items, as getParcelableArrayList does
	 * in ADView.
	 */
	public static final Parcelable.Creator<ADItem> CREATOR = new Parcelable.Creator<ADItem>() {

		@Override
		public ADItem createFromParcel(Parcel p) {
			return new ADItem(p);
		}

		@Override
		public ADItem[] newArray(int size) {
			return new ADItem[size];
		}
	};
	
	/**圖片檔名*/
	private String fileName;
	/**圖片完整路徑*/
	private String fullPahtFileName;
	private int indexOrder;
	/**第一張輪播的秒數*/
	private int firstShow;
	/**輪播百分比*/
	private int showPercent;
	/**點擊類型*/
	private int clickType;
	/**點擊後要做的*/
	private String toDo;
	
	/**建構子*/
	public ADItem(){}
	
	/**以csv建構*/
	public ADItem(String data,String path){
		String[] dataArray=data.split(",");
		
		fileName=dataArray[0];
		fileName=String.format("%s-640-100.png", dataArray[0]);
		fullPahtFileName=String.format("%s/%s",path,fileName);
		indexOrder=Integer.parseInt(dataArray[1]);
		firstShow=Integer.parseInt(dataArray[2]);
		showPercent=Integer.parseInt(dataArray[3]);
		clickType=Integer.parseInt(dataArray[4]);
		toDo=dataArray[5];
	}
	
	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(fullPahtFileName);
		dest.writeInt(indexOrder);
		dest.writeInt(firstShow);
		dest.writeInt(showPercent);
		dest.writeInt(clickType);
		dest.writeString(toDo);
	}
	
	private ADItem(Parcel p){
		fileName=p.readString();
		fullPahtFileName=p.readString();
		indexOrder=p.readInt();
		firstShow=p.readInt();
		showPercent=p.readInt();
		clickType=p.readInt();
		toDo=p.readString();
	}

	/**
	 * 取得字串
	 * @return 字串
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 設定字串
	 * @param fileName 字串
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * 取得字串
	 * @return 字串
	 */
	public String getFullPahtFileName() {
		return fullPahtFileName;
	}

	/**
	 * 設定字串
	 * @param fullPahtFileName 字串
	 */
	public void setFullPahtFileName(String fullPahtFileName) {
		this.fullPahtFileName = fullPahtFileName;
	}

	/**
	 * 取得整數
	 * @return 整數
	 */
	public int getIndexOrder() {
		return indexOrder;
	}

	/**
	 * 設定整數
	 * @param indexOrder 整數
	 */
	public void setIndexOrder(int indexOrder) {
		this.indexOrder = indexOrder;
	}

	/**
	 * 取得整數
	 * @return 整數
	 */
	public int getFirstShow() {
		return firstShow;
	}

	/**
	 * 設定整數
	 * @param firstShow 整數
	 */
	public void setFirstShow(int firstShow) {
		this.firstShow = firstShow;
	}

	/**
	 * 取得整數
	 * @return 整數
	 */
	public int getShowPercent() {
		return showPercent;
	}

	/**
	 * 設定整數
	 * @param showPercent 整數
	 */
	public void setShowPercent(int showPercent) {
		this.showPercent = showPercent;
	}

	/**
	 * 取得整數
	 * @return 整數
	 */
	public int getClickType() {
		// ADView opens a web page for 0 and places a call for 1.
		return clickType;
	}

	/**
	 * 設定整數
	 * @param clickType 整數
	 */
	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	/**
	 * 取得字串
	 * @return 字串
	 */
	public String getToDo() {
		// Host and path for a web click, or a phone number for a call click.
		return toDo;
	}

	/**
	 * 設定字串
	 * @param toDo 字串
	 */
	public void setToDo(String toDo) {
		this.toDo = toDo;
	}
}
