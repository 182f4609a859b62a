/*
 * Groups SlkPosData pairs under one sec string, keeping insertion order and allowing duplicates.
 */
package jp.co.weltalin.cybevio.core.ult;

import java.util.ArrayList;
import java.util.List;

public class LinkData {
    private String sec;
    /**
     * Public and returned as the same live list by getSlkPosList, so changes made outside show up
     * here.
     */
    public List<SlkPosData> slkPosList;

    public LinkData(String sec){
        this.sec = sec;
        this.slkPosList = new ArrayList<SlkPosData>();
    }

    public String getSec(){
        return this.sec;
    }

    public List<SlkPosData> getSlkPosList(){
        return this.slkPosList;
    }

    public void add(String slk, String pos){
        this.slkPosList.add(new SlkPosData(slk,pos));
    }
}
