/*
 * Stand-in for com.alamkanak.weekview.WeekViewEvent of the modified WeekView 1.2.3 that
 * CalanderFragment uses (no registry serves that copy): an appointment with its time, colour and
 * the fields the fragment hands on to NoteActivity.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

/**
 * Has no equals or hashCode, unlike the library's event, which compares ids, so WeekView's
 * duplicate check drops an event only when a month listener returns the very same object twice.
 */
public class WeekViewEvent {
    private long id;
    private int appointmentID;
    private String name;
    private Calendar startTime;
    private Calendar endTime;
    private String clientname, friendid, friendName, serviceid, servicename, serviceprice;
    private String private_state, serviceaddress, clientphone, friendphone, paid_or_not, datetime;
    private int isconfirm;
    private int color;

    public WeekViewEvent(long id, int appointmentID, String name, Calendar startTime,
                         Calendar endTime, String clientname, String friendid, String friendName,
                         String serviceid, String servicename, String serviceprice,
                         String private_state, String serviceaddress, String clientphone,
                         String friendphone, String paid_or_not, String datetime, int isconfirm) {
        this.id = id;
        this.appointmentID = appointmentID;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.clientname = clientname;
        this.friendid = friendid;
        this.friendName = friendName;
        this.serviceid = serviceid;
        this.servicename = servicename;
        this.serviceprice = serviceprice;
        this.private_state = private_state;
        this.serviceaddress = serviceaddress;
        this.clientphone = clientphone;
        this.friendphone = friendphone;
        this.paid_or_not = paid_or_not;
        this.datetime = datetime;
        this.isconfirm = isconfirm;
    }

    public long getId() { return id; }
    public int getAppointmentID() { return appointmentID; }
    public String getName() { return name; }
    public Calendar getStartTime() { return startTime; }
    public Calendar getEndTime() { return endTime; }
    public String getClientname() { return clientname; }
    public String getFriendid() { return friendid; }
    public String getFriendName() { return friendName; }
    public String getServiceid() { return serviceid; }
    public String getServicename() { return servicename; }
    public String getServiceprice() { return serviceprice; }
    public String getPrivate_state() { return private_state; }
    public String getServiceaddress() { return serviceaddress; }
    public String getClientphone() { return clientphone; }
    public String getFriendphone() { return friendphone; }
    public String getPaid_or_not() { return paid_or_not; }
    public String getDatetime() { return datetime; }
    public int getIsconfirm() { return isconfirm; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
}
