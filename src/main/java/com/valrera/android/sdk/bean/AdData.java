package com.valrera.android.sdk.bean;

/**
 * One ad to show: its type ("reward_video" or "full_video") and source, and, once paid, the
 * network placement and the bid.
 */
public class AdData {

    private String id;
    private String source;
    private String type;
    private boolean redPacket;
    private boolean cdIgnor;
    private String adSourceId;
    private String bidding;

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public void setCdIgnor(boolean cdIgnor) {
        this.cdIgnor = cdIgnor;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setBidding(String bidding) {
        this.bidding = bidding;
    }
}
