/*
 * Holds configuration values such as booking notes, contact links, timetable text and floor or map
 * tables, and exposes them through getters. Only the two drug-related fields have setters. No code
 * here assigns the other fields, so their getters return null, or 0 for memberLoginLock, until
 * something outside the class fills them.
 */
package com.dradetor.mobile.register.common.libary.data;

import java.util.List;

public class AppMemoItem {
    private String bookingmemo, timetable, registerOn, registerOff, bookingphone, line, fb, phone, registerNoFavor, DrugBlnOrder, DrugBookingMemo;
    private String startupMessage;
    private String bookingMessage;
    private String youtube;
    private String web;
    private String AID;
    private List<TeamItem> teamlist;
    private List<List<String>> floor;
    private List<List<String>> map;
    private List<String> excluderule;
    private List<Integer> weektype;
    private List<Integer> exchange_line;
    private int memberLoginLock;

    /**
     * Any nonzero value counts as locked; getMemberLoginLock returns the raw number.
     */
    public boolean isMemberLoginLock() {
        return memberLoginLock != 0;
    }

    public String getBookingmemo() {
        return bookingmemo;
    }

    public String getTimetable() {
        return timetable;
    }

    public String getRegisterOn() {
        return registerOn;
    }

    /**
     * Returns the stored list itself, not a copy, as do the other list getters, so changes a
     * caller makes show up in this object.
     */
    public List<TeamItem> getTeamlist() {
        return teamlist;
    }

    public String getBookingphone() {
        return bookingphone;
    }

    public String getRegisterNoFavor() {
        return registerNoFavor;
    }

    public String getRegisterOff() {
        return registerOff;
    }

    public String getPhone() {
        return phone;
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public String getBookingMessage() {
        return bookingMessage;
    }

    public List<List<String>> getFloor() {
        return floor;
    }

    public List<List<String>> getMap() {
        return map;
    }

    public List<Integer> getExchange_line() {
        return exchange_line;
    }

    public String getDrugBookingMemo() {
        return DrugBookingMemo;
    }

    public void setDrugBookingMemo(String drugBookingMemo) {
        DrugBookingMemo = drugBookingMemo;
    }

    public List<String> getExcluderule() {
        return excluderule;
    }

    public List<Integer> getWeektype() {
        return weektype;
    }

    public int getMemberLoginLock() {
        return memberLoginLock;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getLine() {
        return line;
    }

    public String getFb() {
        return fb;
    }

    public String getWeb() {
        return web;
    }

    public String getDrugBlnOrder() {
        return DrugBlnOrder;
    }
    public String getAID() { return AID; }

    public void setDrugBlnOrder(String drugBlnOrder) {
        DrugBlnOrder = drugBlnOrder;
    }
}
