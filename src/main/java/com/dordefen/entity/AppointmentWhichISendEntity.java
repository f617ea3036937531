/*
 * A plain holder for one appointment record: every field is a String that stays null until set,
 * with one getter and setter per field and no checks or conversion.
 */
package com.dordefen.entity;

/**
 * 我发布的订单
 */
public class AppointmentWhichISendEntity {
	/**
	 * Fields are package-private, so other classes in com.dordefen.entity can read and write them
	 * directly, bypassing the accessors.
	 */
	String Server_Client_Name = null;
	String Server_Client_Touxiang = null;
	String Server_Touxiang = null;
	String Server_Project_Name = null;
	String Server_Project_Price = null;
	String Server_Project_Address = null;
	String Server_Project_Phone = null;
	String Server_Project_Time = null;
	/**
	 * Appointment_Status is free text; nothing in this class limits which values it may take.
	 */
	String Appointment_Status = null;
	/**
	 * Paid_Money and Total_Money are kept as text, so any sum or comparison must parse them first,
	 * and null means the value was never set.
	 */
	String Paid_Money = null;
	String Total_Money = null;

	public String getServer_Client_Name() {
		return Server_Client_Name;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment writes the field without needing this.
	 */
	public void setServer_Client_Name(String server_Client_Name) {
		Server_Client_Name = server_Client_Name;
	}

	public String getServer_Client_Touxiang() {
		return Server_Client_Touxiang;
	}

	public void setServer_Client_Touxiang(String server_Client_Touxiang) {
		Server_Client_Touxiang = server_Client_Touxiang;
	}

	public String getServer_Touxiang() {
		return Server_Touxiang;
	}

	public void setServer_Touxiang(String server_Touxiang) {
		Server_Touxiang = server_Touxiang;
	}

	public String getServer_Project_Name() {
		return Server_Project_Name;
	}

	public void setServer_Project_Name(String server_Project_Name) {
		Server_Project_Name = server_Project_Name;
	}

	public String getServer_Project_Price() {
		return Server_Project_Price;
	}

	public void setServer_Project_Price(String server_Project_Price) {
		Server_Project_Price = server_Project_Price;
	}

	public String getServer_Project_Address() {
		return Server_Project_Address;
	}

	public void setServer_Project_Address(String server_Project_Address) {
		Server_Project_Address = server_Project_Address;
	}

	public String getServer_Project_Phone() {
		return Server_Project_Phone;
	}

	public void setServer_Project_Phone(String server_Project_Phone) {
		Server_Project_Phone = server_Project_Phone;
	}

	public String getServer_Project_Time() {
		return Server_Project_Time;
	}

	public void setServer_Project_Time(String server_Project_Time) {
		Server_Project_Time = server_Project_Time;
	}

	public String getAppointment_Status() {
		return Appointment_Status;
	}

	public void setAppointment_Status(String appointment_Status) {
		Appointment_Status = appointment_Status;
	}

	public String getPaid_Money() {
		return Paid_Money;
	}

	public void setPaid_Money(String paid_Money) {
		Paid_Money = paid_Money;
	}

	public String getTotal_Money() {
		return Total_Money;
	}

	public void setTotal_Money(String total_Money) {
		Total_Money = total_Money;
	}

}
