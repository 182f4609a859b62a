/*
 * Mutable holder that pairs the ymumid and fid identifiers with two integer counters, plus the
 * account name inherited from AccountProviderBase. Setters store their values unchecked.
 */
package app.account6;

import app.contract2.FidHolder;
import app.contract2.YmumidHolder;

public class AccountCounter extends AccountProviderBase implements YmumidHolder, FidHolder {

    private String ymumid;
    /**
     * count and total are independent: nothing keeps count at or below total, and both start at 0.
     */
    private int count;
    private String fid;
    private int total;

    @Override
    public String getFid() {
        return fid;
    }

    @Override
    public String getYmumid() {
        return ymumid;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }
}
