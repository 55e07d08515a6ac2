package com.obvotor.archerylogger;

//gun methods
public class Gun {
	
	//variables
	private int id;
	/**
	 * New guns start as "enabled" unless setEnabled changes it.
	 */
	private String enabled = "enabled";
	private String name;

	
	//empty constructor
	public Gun(){
	}
	//constructor with name as parameter
	public Gun(String name){
		this.name = name;
	}
	
	@Override
	public String toString(){
		return "Gun [ " + id + ", " + name + ", " + enabled + "]";
	}
	
	//sets all the variables
	public void setID(int id){ 
		this.id = id;
		}
	
	public void setEnabled(String enabled){ 
		this.enabled = enabled;
		}

	public void setName(String name) {
		this.name = name;
		
		
	}

	//gets all the variables		
	public int getID(){
		return id;
	}
	
	public String getEnabled(){
		return enabled;
	}

	public String getName() {
		return name;
	}

}
