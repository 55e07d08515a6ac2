package com.obvotor.archerylogger;

/**
 * One link row between an entry and a gun. An entry may have several.
 */
public class GunEntryRelational {

	//variables
	private int id;
	private int gun_id;
	private int entry_id;

	
	//empty constructor
	public GunEntryRelational(){
	}
	//constructor with entry and gun ids as parameters
	public GunEntryRelational(
			int entry_id,
			int gun_id
		){
		// The constructor takes the entry id first, then the gun id. Swapping the arguments links
		// the wrong records.
		this.entry_id = entry_id;
		this.gun_id = gun_id;
	}
	
	public String toString(){
		return "GunEntryRelational [ " + id + ", " + entry_id + ", " + gun_id + "]";
	}
	
	//sets all the variables
	public void setID(int id){ 
		this.id = id;
		}
	
	public void setEntryID(int id){ 
		this.entry_id = id;
		}
	public void setGunID(int id){ 
		this.gun_id = id;
		}
	//gets all the variables		
	public int getID(){
		return id;
	}
	
	public int getEntryID(){
		return entry_id;
	}
	public int getGunID(){
		return gun_id;
	}
}
