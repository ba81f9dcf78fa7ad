package com.lorredex.navad.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A team row of TB_TEAMS. teams.csv seeds id, name and flag; the server's team updates fill the
 * rest. ts is not stored: the team list uses it to mark the selected row.
 */
@DatabaseTable(tableName = "TB_TEAMS")
public class TeamResultBean implements Serializable {

    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String flag;
    @DatabaseField
    private String ename;
    /**
     * 1 for a known team (the seeded ones too), -1 for a team not known yet.
     */
    @DatabaseField(defaultValue = "1")
    private int status;
    @DatabaseField(defaultValue = "-1")
    private int grp;

    private int ts;

    public TeamResultBean() {
    }

    public TeamResultBean(int id, String name, String flag) {
        this.id = id;
        this.name = name;
        this.flag = flag;
    }

    public TeamResultBean(int id, String name, String flag, int status) {
        this(id, name, flag);
        this.status = status;
    }

    /**
     * Note the order: ename and status come before flag.
     */
    public TeamResultBean(int id, String name, String ename, int status, String flag, int group) {
        this(id, name, flag, status);
        this.ename = ename;
        this.grp = group;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getEname() {
        return ename;
    }

    public int getStatus() {
        return status;
    }

    public int getGrp() {
        return grp;
    }

    public void setGrp(int grp) {
        this.grp = grp;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }
}
