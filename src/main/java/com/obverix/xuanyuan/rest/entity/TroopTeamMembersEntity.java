/*
 * Holds one team's entry in a member listing: its code, name and type, a raw ArrayList of members,
 * and a checked flag set through setChecked. The list is stored and returned as given, so changes
 * made through getTeamMembers show up in this object.
 */
package com.obverix.xuanyuan.rest.entity;

import java.util.ArrayList;

public class TroopTeamMembersEntity {
    private boolean isChecked;
    private int teamCode;
    private ArrayList teamMembers;
    private String teamName;
    private int type;

    public int getTeamCode() {
        return this.teamCode;
    }

    public ArrayList getTeamMembers() {
        return this.teamMembers;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public int getType() {
        return this.type;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setTeamCode(int teamCode) {
        this.teamCode = teamCode;
    }

    public void setTeamMembers(ArrayList teamMembers) {
        this.teamMembers = teamMembers;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
