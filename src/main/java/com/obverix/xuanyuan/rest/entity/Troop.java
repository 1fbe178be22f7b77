/*
 * Troop record holding settings such as interval, small and big distances, accuracy flag, pay
 * type, quota and status, together with its teams. The teams are held twice, as a Team array and
 * as a list, kept in step by setTeams. setTeams sorts the array with Team's ordering and refills
 * the list from it. addTeam and removeTeam edit only the list. saveTeams copies the list into a
 * new array and passes it through setTeams.
 */
package com.obverix.xuanyuan.rest.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Troop {
    private boolean accurate = false;
    private int big_distance;
    String company;
    String created_date;
    String deadline;
    private String exp_date = null;
    private String gid = null;
    String id;
    private int interval;
    String name;
    private int pay_type;
    int quota;
    String remarks;
    private int small_distance;
    int status;
    private Team[] teams;
    /**
     * Working copy of the teams; it starts empty, clearTeamList sets it to null, and setTeams
     * recreates or refills it in sorted order.
     */
    List teamList = new ArrayList();

    public void addTeam(Team team) {
        // Ignores a null team or one whose troop id differs from this troop's id; the team's troop
        // id must be non-null for this check.
        if (team == null || !team.getTroop_id().equals(this.id)) {
            return;
        }
        Iterator it = this.teamList.iterator();
        boolean found = false;
        // Scans the whole list for a team with the same code, so a team whose code is already
        // present is dropped.
        while (it.hasNext()) {
            if (((Team)it.next()).getCode() == team.getCode()) {
                found = true;
            }
        }
        if (!found) {
            // Inserts at index 1, which needs at least one team already in the list; the sort
            // inside saveTeams and setTeams then decides the final position.
            this.teamList.add(1, team);
            saveTeams();
        }
    }

    public void clearTeamList() {
        this.teamList = null;
    }

    public int getBig_distance() {
        return this.big_distance;
    }

    public String getCompany() {
        return this.company;
    }

    public String getCreatedDate() {
        return this.created_date;
    }

    public String getDeadline() {
        return this.deadline;
    }

    public String getExp_date() {
        return this.exp_date;
    }

    public String getGid() {
        return this.gid;
    }

    public String getId() {
        return this.id;
    }

    public int getInterval() {
        return this.interval;
    }

    public String getName() {
        return this.name;
    }

    public int getPay_type() {
        return this.pay_type;
    }

    public int getQuota() {
        return this.quota;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public int getSmall_distance() {
        return this.small_distance;
    }

    public int getStatus() {
        return this.status;
    }

    public List getTeamList() {
        return this.teamList;
    }

    public Team[] getTeams() {
        return this.teams;
    }

    public boolean isNeedAccuracy() {
        return this.accurate;
    }

    public void removeTeam(int code) {
        // Removes only the first team with the given code and returns at once, so iteration never
        // continues over the changed list; the teams array stays as it was until saveTeams runs.
        Iterator it = this.teamList.iterator();
        while (it.hasNext()) {
            Team tm = (Team) it.next();
            if (tm.getCode() == code) {
                this.teamList.remove(tm);
                return;
            }
        }
    }

    public void removeTeam(Team team) {
        removeTeam(team.getCode());
    }

    public void saveTeams() {
        int i = 0;
        if (this.teamList != null) {
            // The array is a separate copy because setTeams clears the list before refilling it
            // from this array; a null list leaves both the array and the list untouched.
            Team[] teamArray = new Team[this.teamList.size()];
            Iterator it = this.teamList.iterator();
            while (it.hasNext()) {
                teamArray[i] = (Team) it.next();
                i++;
            }
            setTeams(teamArray);
        }
    }

    public void setBig_distance(int big_distance) {
        this.big_distance = big_distance;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedAccuracy(boolean accurate) {
        this.accurate = accurate;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSmall_distance(int small_distance) {
        this.small_distance = small_distance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Expects a non-null array. Arrays.sort reorders the caller's array in place, and the list is
     * then reused or created and refilled from it. For example, teams with codes 2, 0 and 5 end up
     * as 0, 5, 2 in both the array and the list.
     */
    public void setTeams(Team[] teams) {
        this.teams = teams;
        if (this.teamList == null) {
            this.teamList = new ArrayList();
        } else {
            this.teamList.clear();
        }
        Arrays.sort(teams);
        this.teamList.addAll(Arrays.asList(teams));
    }

    public static class FieldNames {
        public static String ID = "id";
        public static String TROOP_NAME = "name";
        public static String COMPANY = "company";
        public static String REMARKS = "remarks";
        public static String TEAMS = "teams";
        public static String INTERNAL = "interval";
        public static String SMALL_DISTANCE = "small_distance";
        public static String BIG_DISTANCE = "big_distance";
        public static String ACCURACY = "accurate";
    }
}
