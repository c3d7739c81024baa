/*
 * Groups the ad entries for one numbered place with an on/off flag for that place. The list is
 * stored and returned as the same reference with no copy, so it is null until set, and edits made
 * through it change this object.
 */
package com.oc.cleanup.data;

import java.util.List;

public class AdPolicyInfo {

    private boolean enable;

    private int placeId;

    private List<AdInfo> adInfoList;

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public int getPlaceId() {
        return placeId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAdInfoList(List<AdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    @Override
    public String toString() {
        // The list prints through each AdInfo's own toString, so every entry appears with all its
        // fields.
        return "AdPolicyInfo [placeId=" + placeId + ", enable=" + enable + ", adInfoList=" + adInfoList + "]";
    }
}
