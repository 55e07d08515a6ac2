/*
 * Plain holder for one entries row, filled by DB through its setters. The guns text is never
 * stored in the database; callers build it by calling appendGun once per linked bow.
 */
package com.obvotor.archerylogger;

/**
 * One logged target: its date, notes and photo. The bows' names are not stored here; they are
 * appended from gun_entry_relational each time the entry is shown.
 */
public class Entry {

	//variables
	private int id;
	private String date;
	private String notes;
	private String image;
	/**
	 * Starts empty so the first appended name stands alone, for example Recurve then Compound
	 * gives "Recurve, Compound".
	 */
	private String guns = "";

	//sets all the variables
	public void setID(int id){
		this.id = id;
		}

	public void setDate(String date){
		this.date = date;
		}

	public void setNotes(String notes){
		this.notes = notes;
		}

	public void setImage(String image){
		this.image = image;
		}

	//adds a bow's name, with ", " between names
	public void appendGun(String name){
		// The separator is added only when names are already present, so there is never a leading
		// ", ".
		guns = guns.equals("") ? name : guns + ", " + name;
	}

	//gets all the variables
	public int getID(){
		return id;
	}

	public String getDate(){
		return date;
	}

	public String getNotes(){
		return notes;
	}

	public String getImage(){
		return image;
	}

	public String getGuns(){
		return guns;
	}
}
