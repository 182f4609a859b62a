/*
 * Holds one slk and pos pair, set once in the constructor and only read afterward.
 */
package jp.co.weltalin.cybevio.core.ult;

public class SlkPosData {
    private String slk;
    private String pos;

    public SlkPosData(String slk, String pos){
        this.slk = slk;
        this.pos = pos;
    }

    public String getSlk(){
        return this.slk;
    }

    public String getPos(){
        return this.pos;
    }
}
