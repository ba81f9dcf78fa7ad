/*
 * Carries the four nested Parcelable parts of a stats response and moves them across Android
 * Parcels as one object. writeToParcel writes each part with writeParcelable, and the protected
 * constructor, reached through StatsResponseBeanCreator, reads them back in the same order.
 */
package com.lorredex.navad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatsResponseBean extends ResponseBean implements Parcelable {
    private ConfigBean3 voting;
    private MessageCountBean messageCount;
    private GroupingBean grouping;
    private DistinctBean distinct;

    public StatsResponseBean(ConfigBean3 voting, MessageCountBean messageCount, GroupingBean grouping, DistinctBean distinct) {
        this.voting = voting;
        this.messageCount = messageCount;
        this.grouping = grouping;
        this.distinct = distinct;
    }

    /**
     * Leaves messageCount, grouping and distinct null; writeParcelable writes a null marker for
     * each and readParcelable returns null, so the round trip keeps them null.
     */
    public StatsResponseBean(ConfigBean3 voting) {
        this.voting = voting;
    }

    public ConfigBean3 getVoting() {
        return voting;
    }

    public MessageCountBean getMessageCount() {
        return messageCount;
    }

    public GroupingBean getGrouping() {
        return grouping;
    }

    public DistinctBean getDistinct() {
        return distinct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.voting, 0);
        dest.writeParcelable(this.messageCount, 0);
        dest.writeParcelable(this.grouping, 0);
        dest.writeParcelable(this.distinct, 0);
    }

    public static final Creator<StatsResponseBean> CREATOR = new StatsResponseBeanCreator();

    protected StatsResponseBean(Parcel in) {
        // Each read passes the class loader of the expected type so that the Parcel can load that
        // class when it recreates the nested object.
        this.voting = in.readParcelable(ConfigBean3.class.getClassLoader());
        this.messageCount = in.readParcelable(MessageCountBean.class.getClassLoader());
        this.grouping = in.readParcelable(GroupingBean.class.getClassLoader());
        this.distinct = in.readParcelable(DistinctBean.class.getClassLoader());
    }
}
