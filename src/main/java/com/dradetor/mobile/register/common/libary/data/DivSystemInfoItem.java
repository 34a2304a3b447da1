/*
 * Holds a named group with its list of DivListInfoItem entries and an expand flag, and offers a
 * deep copy based on serialization. A new item starts with empty strings, an empty list and expand
 * set to false.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DivSystemInfoItem implements Serializable{
    
	private String divSystem;
	private String divSystemName;
	private ArrayList<DivListInfoItem> divListInfoItems;
	private Boolean expand;
	public DivSystemInfoItem()
	{
		divSystem = "";
		divSystemName = "";
		divListInfoItems = new ArrayList<DivListInfoItem>();
		expand = false;
	}
	
	/**
	 * Copies any object by writing it to a byte buffer with Java serialization and reading it
	 * back, so every object it reaches must be Serializable. Any IOException, including one for a
	 * member that cannot be serialized, or a ClassNotFoundException is printed and the method
	 * returns null. The result must be cast to the expected type.
	 */
	public static Object deepCopy(Object object) {  
        try {  
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();  
      ObjectOutputStream objOutputStream = new ObjectOutputStream(outputStream);  
      objOutputStream.writeObject(object);  
      objOutputStream.flush();  
      objOutputStream.close();  
         ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());  
         ObjectInputStream objInputStream = new ObjectInputStream(inputStream);  
         return objInputStream.readObject();  
        } catch (IOException e) {  
      e.printStackTrace();  
        } catch (ClassNotFoundException e) {  
         e.printStackTrace();  
        }  
        return null;          
       } 
	
	public String getDivSystem() {
		return divSystem;
	}
	public String getDivSystemName() {
		return divSystemName;
	}
	/**
	 * Recreates an empty list if setDivListInfoItems was given null, so this getter does not
	 * return null.
	 */
	public ArrayList<DivListInfoItem> getDivListInfoItems() {
		if(divListInfoItems == null)
		{
			divListInfoItems = new ArrayList<DivListInfoItem>();
		}
		return divListInfoItems;
	}
	public void setDivSystem(String divSystem) {
		this.divSystem = divSystem;
	}
	public void setDivSystemName(String divSystemName) {
		this.divSystemName = divSystemName;
	}
	public void setDivListInfoItems(
			ArrayList<DivListInfoItem> divListInfoItems) {
		this.divListInfoItems = divListInfoItems;
	}

	public Boolean getExpand() {
		return expand;
	}

	public void setExpand(Boolean expand) {
		this.expand = expand;
	}
	

}
